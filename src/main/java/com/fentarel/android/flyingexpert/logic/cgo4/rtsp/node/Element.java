/*
 * Abstract base whose subclasses report a transaction type string and write themselves into an
 * XmlSerializer.
 */
package com.fentarel.android.flyingexpert.logic.cgo4.rtsp.node;

import org.xmlpull.v1.XmlSerializer;

public abstract class Element {
	
	public abstract String getTransactiontype();
	
	public abstract void serializer(XmlSerializer xml);

}
