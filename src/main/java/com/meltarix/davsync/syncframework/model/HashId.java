package com.meltarix.davsync.syncframework.model;

/**
 * An id derived from the value of an entity.
 */
public interface HashId
{
}
