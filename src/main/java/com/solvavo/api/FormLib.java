package com.solvavo.api;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.api.error.ErrorCodes;
import com.solvavo.api.error.KonyError;
import com.solvavo.api.ui.KonyContainer;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.libintf.Library;
import com.solvavo.log.KonyLogger;
import com.solvavo.vm.LuaNil;

/**
 * <p>
 *  FormLib places table interface to KonyForm object, Each KonyForm object is corresponding to 
 *  I:M object and FormLib class has set of form methods.
 * </p>
 * <p>
 * <b>Methods for Form Library</b>
 * </p>
 * <blockquote><var>add()</var>
 * <p>
 *  The (add)method add component (I:Ms) to Form . 
 *  </p>
 * </blockquote>
 * <blockquote><var>addat()</var>
 * <p> 
 *  The (addat)method add component (I:Ms) to Form at particular index. 
 *  </p>
 * </blockquote>
 * <blockquote><var>show()</var>
 * <p>
 *  The (show)method display form. 
 *  </p>
 * </blockquote>
 * <blockquote><var>remove()</var>
 * <p>
 *  The (remove)method remove the I:Ms from form.
 *  </p>
 * </blockquote>
 * <blockquote><var>getcurrentform()</var>
 * <p>
 *  This (getcurrentform)method returns the current form. 
 *  </p>
 * </blockquote>
 * <blockquote><var>getpreviousform()</var>
 * <p>
 *  This (getpreviousform)method returns the previous form. 
 *  </p>
 * </blockquote>
 */

public class FormLib implements Library {
	
	static Logger logger = LogFactory.getLogger(FormLib.class);

	/**
	 *  <p><var>execute()</var><br>The <b class="methods">execute()</b> method executes the methods (add,show) or others based on index.</p>
	 */
	@Override
	public Object[] execute(int index, Object[] values) {
		// add and show need a form as first parameter
		if(!(values.length != 0 && values[0] != null && values[0] != LuaNil.nil || index >= 2)) { 
			// This is thrown for indexes 0 and 1 when values is empty, or when its first entry is
			// null or LuaNil.nil. Indexes 2 and above skip the check, even those that cast
			// values[0].
			throw new KonyError(ErrorCodes.INVALID_INPUT);
		}
		// index < 2 limits the cast to calls that passed the check above. values[0] must be a
		// KonyContainer.
		if(KonyLogger.debug && index < 2) {
			logger.debug("Executing the method index : "+index+"  params[0]:"+((KonyContainer)values[0]).map.get("id"));
		}
		// Case numbers are positions in getMethods, so both must change together.
		switch(index) {
			case 0:
				((KonyContainer)values[0]).add(values);
				break;
			case 1:
				if(KonyLogger.debug) {
					logger.debug("Displaying the form : "+((KonyContainer)values[0]).map.get("id"));
				}
				((KonyForm)values[0]).show();
				break;
			case 2:
				if(KonyLogger.debug) {
					logger.debug("Returning current form "+this);
				}
				return KonyForm.getCurrentForm(values);
			case 3:
				if(KonyLogger.debug) { 
					logger.debug("form.destroy called "+this);
				}
				return ((KonyForm)values[0]).destroy();
			case 4:
				if(KonyLogger.debug) {
					logger.debug("getprevious form called "+this);
				}
				return KonyForm.getPreviousForm(values);
			case 5:
				if(KonyLogger.debug) {
					logger.debug("form.addat called "+this);
				}
				((KonyContainer)values[0]).addAt(values);
				break;
			case 6:
				if(KonyLogger.debug) {
					logger.debug("form.remove called "+this);
				}
				((KonyContainer)values[0]).remove(values);
				break;
			case 7:
				if(KonyLogger.debug) {
					logger.debug("form.removeat called "+this);
				}
				return ((KonyContainer)values[0]).removeAt(values);
			case 8:
				if(KonyLogger.debug) {
					logger.debug("form.widgets called "+this);
				}
				return ((KonyContainer)values[0]).widgets(values);
			case 9:
				if(KonyLogger.debug) {
					logger.debug("form.scrolltowidget called "+this);
				}
				// The scroll methods (9 to 11) only log and then return null.
				break;
			case 10:
				if(KonyLogger.debug) {
					logger.debug("form.scrolltobeginning called "+this);
				}
				break;
			case 11:
				if(KonyLogger.debug) {
					logger.debug("form.scrolltoend called "+this);
				}
				break;
		}
		
		// add, show, addat, remove, the scroll methods and any unknown index all return null.
		return null;	
	}

	/**
	 *  <p><var>getNamespace()</var><br>The <b class="methods">getNamespace()</b> method returns the namespace name for the Library which is <i> form </i>.</p>
	 */
	@Override
	public String getNameSpace() {
		return "form";
	}
	
	/**
	 *  <p><var>getMethods()</var><br>The <b class="methods">getMethods()</b> method returns the String[] of form library methods.</p>
	 */
	@Override
	public String[] getMethods() {
		// The order must match the case numbers in execute.
		String methods[] = {"add", "show", "getcurrentform", "destroy", "getpreviousform", "addat", "remove",
				"removeat", "widgets", "scrolltowidget", "scrolltobeginning", "scrolltoend"};
		return methods;
	}
}
