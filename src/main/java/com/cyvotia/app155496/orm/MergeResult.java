/*
 * Counters filled by EntityMerger.merge: items walked, then created, updated, deleted totals.
 */
package com.cyvotia.app155496.orm;

public final class MergeResult {
	public int processed;
	public int created;
	public int updated;
	public int deleted;
}
