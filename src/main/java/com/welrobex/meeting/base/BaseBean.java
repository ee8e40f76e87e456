/*
 * Abstract root for serializable data beans, with serialization version fixed at 1.
 */
package com.welrobex.meeting.base;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
