package com.meltarix.portal.service;

public class PersistentCommandEnqueuer {
}
