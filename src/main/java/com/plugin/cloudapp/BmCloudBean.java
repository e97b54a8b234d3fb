package com.plugin.cloudapp;

/**
 * The cloud config's dialog: its title and message, and the url its positive button opens.
 */
public class BmCloudBean {

	public String title;
	public String message;
	public String url;

}
