package com.cyvotia.app155496.orm;

/**
 * Interface for our objects in the DB.
 *
 * 
 */
public interface IEntity<I> {
    /**
     * Status codes an entity can report through getStatus.
     */
    public static final int STATUS_NEW=0;
    public static final int STATUS_DELETED=1;

    public int getStatus();

    public I getIdentifier();

}
