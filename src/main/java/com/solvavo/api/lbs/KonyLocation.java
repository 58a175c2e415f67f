package com.solvavo.api.lbs;

import java.io.Serializable;

/**
 * The device's position as the browser posted it; status 0 means the coordinates are valid.
 */
public class KonyLocation implements Serializable {

	public int status;
	public int errorCode;
	public String errorMsg = "";
	public double latitude, longitude, altitude, accuracy, altitudeAccuracy, heading, speed, timestamp;
	public String address = "", streetAddress = "", locality = "", city = "", zip = "", state = "", country = "";
}
