package com.meltarix.portal.adapter;

/**
 * Writes what the mail REST calls return into the local mail store for the folder lists to show.
 */
public class RestUiController {

    public RestUiController() {
    }
}
