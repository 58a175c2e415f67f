/*
 * Routes "tabwidget" calls by index to the widget passed as params[0]. That widget receives the
 * whole params array, itself included, and does the adding or removing. Indices 0 and 1 both add a
 * tab, 2 adds at a position, 3 removes at a position and 4 removes by id. execute returns null in
 * every case.
 */
package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ui.KonyDummyTabWidget;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;

public class TabWidgetLib implements Library {

	static Logger logger = LogFactory.getLogger(TabWidgetLib.class);

	@Override
	public Object[] execute(int index, Object[] params) {
		// With debug on, an empty params array throws ArrayIndexOutOfBoundsException here, before
		// any case runs.
		if (KonyLogger.debug)
			logger.debug("Executing the method index : " + index
					+ "  params[0]:" + params[0]);
		// Indices outside 0 to 4 match no case, so they return null without error.
		switch (index) {
		// params[0] must be a KonyDummyTabWidget, or the cast throws ClassCastException.
		case 0:
			if (KonyLogger.debug)
				logger.debug("Adding the tab to : " + params[0]);
			
			((KonyDummyTabWidget) params[0]).addTab(params);
			break;
		case 1:
			if (KonyLogger.debug)
				logger.debug("Adding the tab to : " + params[0]);

			((KonyDummyTabWidget) params[0]).addTab(params);
			break;
		// Add the widget at a particular tabindex
		case 2: //add tab at --> addtabat
			if (KonyLogger.debug)
				logger.debug("Adding the tab  at  : " + params[0]);
			((KonyDummyTabWidget) params[0]).addtabat(params);
			break;
		case 3: //removetabat
			if (KonyLogger.debug)
				logger.debug("removing  tab from : " + params[0]);
			((KonyDummyTabWidget) params[0]).removetabat(params);
			break;
		case 4:
			if (KonyLogger.debug)
				logger.debug("removing  tab by id from : " + params[0]);
			((KonyDummyTabWidget) params[0]).removeTabById(params);
			break;
		}
		return null;
	}

	@Override
	public String getNameSpace() {
		return "tabwidget";
	}

	@Override
	public String[] getMethods() {
		// A new array is built on each call. Its order is the index execute receives, so "add" and
		// "addtab" both reach addTab.
		String[] methods = { "add", "addtab", "addtabat", "removetabat",
				"removetabbyid"};
		return methods;
	}
}
