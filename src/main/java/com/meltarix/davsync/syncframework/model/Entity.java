package com.meltarix.davsync.syncframework.model;

/**
 * A leaf of a tree, holding a value.
 */
public interface Entity<T> extends Node<T>
{
}
