/*
 * Lists error categories, each pairing a numeric code with a default message; KonyError uses that
 * message when it is given no other. Every constant has a distinct code. Related errors share a
 * range: 100 to 106 for general input errors, the 1100s for widgets and the 2000s for crypto and
 * messaging.
 */
package com.solvavo.api.error;

public enum ErrorCodes {
APP_INIT_ERROR(1,"Error while Initializing the Application"),
INVALID_TYPE_PARAM(100,"invalid type of parameters."), 
INVALID_NUMBEROF_ARGS(101,"invalid number of arguments."),
INVALID_INPUT(102,"invalid input."), 
INVALID_OPERATION(103,"invalid operation."),
NOT_SUPPORTED(104,"method not supported."),
INDEX_OUTOF_RANGE(105, "index out of range."),
UNKNOWN(106,"unknown error"),
VM_NOT_FOUND(0,"VM not found."),
NOT_A_WIDGET(1100, "Not a widget error."),
DUPLICATE_WIDGET_ID(1101, "Widget with duplicate Id error when widget is added to the hierarchy."),
INVALID_WIDGET_DATA(1102, "Widget cannot be created due to invalid input data."),
INVALID_WIDGET_ADDITION(1103,    "Same widget instance is added to multiple heirarchies."),
INSUFFECIENT_WIDGET_DATA(1104,   "Widget cannot be created due to insuffecient data."),
I18N_ERROR(1300,"Error in internationalization apis."),
DS_ERROR(1500,"Error in datastore apis."),
UNSUPPORTED_ALG(2001,"Unsupported algorithm."),
INVALID_KEY_STRENGTH(2002,"Invalid key strength specified."),
INSUFFECIENT_BUFFER(2003,"Insuffecient buffer provided for specified operation."),
MEM_ALLOCATION_FAILURE(2004,"Memory allocation failure."),
ENCRYPTION_FAILURE(2005,"Input data did not encode or encrypt properly."),
NAME_EXISTS(2006,"Specified name already exists."),
KEY_NOTFOUND(2007,"Key with specified unique ID is not found."),
SENDMSG_FAIL(2100,"Unable to send the Message."),
INSUFFICIENT_PERM(2101,"Insuffecient Permissions."),
MAILNOT_CONFIGURED(2102,"Cannot open mail,mail not configured."),
CANTOPEN_GALLERY(2103,"Cannot open media gallery."),
/**
 * Declaration order does not follow code order, so ordinal() cannot stand in for the code.
 */
SKIN_ERROR(1900,"Unable to perform current action on skin");

	
	
	/**
	 * Package-private and set only in the constructor. KonyError reads these fields directly
	 * instead of through the getters.
	 */
	int code;
	String message;
	ErrorCodes(int ecode, String emessage){
		code=ecode;
		message=emessage;
	}
	public int getEcode(){
		return code;
	}
	public String getMessage(){
		return message;
	}
	
	
}
