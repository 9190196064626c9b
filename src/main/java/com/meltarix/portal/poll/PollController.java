package com.meltarix.portal.poll;

/**
 * Schedules the periodic mail check for accounts without push.
 */
public class PollController {
}
