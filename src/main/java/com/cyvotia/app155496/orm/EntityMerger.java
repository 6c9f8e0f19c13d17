package com.cyvotia.app155496.orm;

import com.cyvotia.app155496.event.IMessageCallback;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Defines a utility for synchronizing a local collection of
 * entities like the ones we may have in the DB with remote,
 * server entities.
 * 
 */
public abstract class EntityMerger<E extends IEntity<I>,I> {
	
	/**
	 * Gathers the identifiers of those items in the external source
	 * that have a counterpart in our system.
	 * @param externalItems the items from the external source
	 * @return The identifiers of those items that match
	 */
	public abstract Collection<I> getMatchingIdentifiers(Collection<E> externalItems);
	
	/**
	 * Gathers all of the identifiers from our local system present in our local system.
	 * @return All of the identifiers in our local system.
	 */
	public abstract Collection<I> getAllIdentifiers();
	
	/**
	 * Creates the entities from the ones we don't already have
	 * @param entities The ones we need to create on our end
	 * @return the # created
	 */
	public abstract int create(Collection<E> entities);
	
	/**
	 * Updates the entities that we already have
	 * @param entities the ones we need to update on our end
	 * @return the # updated
	 */
	public abstract int update(Collection<E> entities);
	
	/**
	 * Deletes the identifiers that we have that were 
	 * absent from the external entities
	 * 
	 * @param oldIdentifiers the old identifiers we have remaining
	 * @return the # deleted
	 */
	public abstract int delete(Collection<I> oldIdentifiers);

	/**
	 * merge never calls this single-identifier overload; it always deletes through the collection
	 * version.
	 */
	public abstract boolean delete(I entityId);


	/**
	 * Sorts the external items into creations and updates, marks the
	 * remaining local identifiers for deletion and applies all three.
	 * @param externalItems the items from the external source
	 * @param messageCallback receives progress messages, may be null
	 * @return the counts of the performed operations
	 */
	public MergeResult merge(Collection<E> externalItems,IMessageCallback messageCallback){
	
		/* Accumulates the counts of the various operations 
		* performed against our local items
		*/
		MergeResult status = new MergeResult();


		Iterator<I> iter;		
		// Both collections are changed in place: allIdentifiers by removeAll, matchingIdentifiers
		// by remove and clear. Implementations must therefore return mutable collections the
		// merger may alter.
		final Collection<I> matchingIdentifiers = getMatchingIdentifiers(externalItems);
		final Collection<I> allIdentifiers = getAllIdentifiers();

		
		if(allIdentifiers != null && matchingIdentifiers != null){
			// After this step allIdentifiers holds only local identifiers with no external
			// counterpart, and these become the deletions.
			allIdentifiers.removeAll(matchingIdentifiers);
		}
		
		/**
		 * The total # of items that we'll have to process in 
		 * creation/updating/deletion
		 */
		final int totalItems = allIdentifiers.size() +externalItems.size();
		final List<E> entitiesToCreate = new LinkedList<E>();
		final List<E> entitiesToUpdate = new LinkedList<E>();
		final List<I> identifiersToDelete = new LinkedList<I>();
		
		if(matchingIdentifiers != null && matchingIdentifiers.size() > 0){
			for(final E item : externalItems){
				final I idCurrent = item.getIdentifier();
				
				
				// Each matched identifier is removed once it is seen. If externalItems repeats an
				// identifier, the first copy is updated and later copies are created.
				if(!matchingIdentifiers.contains(idCurrent)){
					entitiesToCreate.add(item);
				} else {
					entitiesToUpdate.add(item);
				}
				matchingIdentifiers.remove(idCurrent);
				status.processed++;
				updateStatusMessage(status, messageCallback,totalItems);				
			}
			matchingIdentifiers.clear();
		} else {
			// With no matches at all, every external item is created.
			for(final E item : externalItems){
				entitiesToCreate.add(item);
				status.processed++;
				updateStatusMessage(status, messageCallback,totalItems);
			}
		}
		if(allIdentifiers.size()>0){			
			for (iter = allIdentifiers.iterator(); iter.hasNext();){
				final I idCurrent = iter.next();
				identifiersToDelete.add(idCurrent);
				status.processed++;	
				updateStatusMessage(status, messageCallback,totalItems);

			}
		}
		
		// Create, update and delete run in this order, each only when its list is non-empty. A
		// skipped operation leaves its count at 0.
		if(entitiesToCreate.size() > 0){
			status.created = create(entitiesToCreate);
		}
		
		if(entitiesToUpdate.size() > 0){
			status.updated = update(entitiesToUpdate);
		}
		
		if(identifiersToDelete.size() > 0){
			status.deleted = delete(identifiersToDelete);
		}

		return status;
	}

	private void updateStatusMessage(final MergeResult status,final IMessageCallback messageCallback, final int totalItems) {
        if (messageCallback != null) {
            // For example, processed 2 of totalItems 8 gives 25%. This is never called when
            // totalItems is 0, because both loops are then empty.
            final float percentage = (status.processed / (float)totalItems) * 100.0F;
            final int rounded = Math.round(percentage);
            messageCallback.onMessage("Updating..." + String.valueOf(rounded) + "%");

        }
	}

	
}
