package com.solvavo.api.ui;

/**
 * An advertisement placeholder: ads are not served by this server, so a posted value is ignored.
 */
public class KonyAdvertisementWidget extends KonyServerWidget {

	public KonyAdvertisementWidget(Object[] params) {
		super(0, 1, params);
		map.put(WTYPE, getWidgetType());
	}

	public void setValue(Object newValue) {
	}

	public String getWidgetType() {
		return "Advertisement";
	}
}
