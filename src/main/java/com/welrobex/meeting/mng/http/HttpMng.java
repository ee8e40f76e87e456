/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.welrobex.meeting.mng.http;

public class HttpMng {
}
