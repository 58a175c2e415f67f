package com.solvavo.api.ui;

/**
 * An advertisement placeholder: ads are not served by this server, so a posted value is ignored.
 */
public class KonyAdvertisementWidget extends KonyServerWidget {

	public KonyAdvertisementWidget() {
		super(0, 1);
		map.put(WTYPE, getWidgetType());
	}

	public void setValue(Object newValue) {
	}

	public String getWidgetType() {
		return "Advertisement";
	}
}
