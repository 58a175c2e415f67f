package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.ds.KonyDataSource;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;

/**
 * <p>
 * DataSourceLib places table interface to data source object.This class basically has methods to for
 * delegation of table methods.Library class implement Library class of kony application library.
 * </p>
 * <p>
 * <b>Methods</b>
 * <blockquote><var class="code">getNamespace()</var>
 * <p>
 *  The <b class="methods">getNamespace()</b> method returns the namespace name for the Library which is <i> ds </i>.
 * </p>
 * </blockquote>
 * <blockquote><var class="code">getMethods()</var>
 * <p>
 *  The <b class="methods">getMethods()</b> method returns the String[] of library methods which are <i> save, read, delete</i>.
 * </p>
 * </blockquote>
 * <blockquote><var class="code">execute()</var>
 * <p>
 *  The <b class="methods">execute()</b> method executes the particular methods based on method index.
 * </p>
 * </blockquote>
 */
public class DataSourceLib implements Library {
	
	static Logger logger = LogFactory.getLogger(DataSourceLib.class);

	/**
	 *  <p><var>execute()</var><br>The <b class="methods">execute()</b> method executes the particular methods based on method index.</p>
	 */
	@Override
	public Object[] execute(int index, Object[] params) {
		if(KonyLogger.debug) {
			logger.debug("Executing the method index : "+index+"  params[0]:"+(params.length > 0 ? params[0] : null));
		}
		// A new KonyDataSource is made on every call, so no state carries over from one ds call to
		// the next.
		KonyDataSource ds = new KonyDataSource();
		// Indexes follow the order in getMethods: 0 is save and 1 is read. Every other index,
		// including any out of range, falls through to delete.
		if(index == 0) {
			if(KonyLogger.debug) {
				logger.debug("Executing the save table for KonyDataSource");
			}
			return ds.save(params);
		} else if (index == 1) {
			if(KonyLogger.debug) {
				logger.debug("Executing the read table for KonyDataSource");
			}
			return ds.read(params);
		} else {
			if(KonyLogger.debug) { 
				logger.debug("Executing the delete table for KonyDataSource");
			}
			return ds.delete(params);
		} 
	}

	/**
	 *  <p><var>getNamespace()</var><br>The <b class="methods">getNamespace()</b> method returns the namespace for the library which is <i> ds </i>.</p>
	 */
	@Override
	public String getNameSpace() {
		return "ds";
	}
	/**
	 *  <p><var>getMethods()</var><br>The <b class="methods">getMethods()</b> method returns the String[] of library methods which are <i> save, read, delete</i>.</p>
	 */
	@Override
	public String[] getMethods() {
		// The order must match the index branches in execute, because the position of each name is
		// the index passed back in.
		String methods[] = {"save", "read", "delete"};
		return methods;
	}
}
