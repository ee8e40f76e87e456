/*
 * A base for OkGo callbacks whose conversion step parses the response body stream as a version XML
 * and returns the resulting ParseVersionXml object cast to the caller's type parameter.
 */
package com.welrobex.meeting.mng.http;

import com.welrobex.meeting.mng.update.ParseVersionXml;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

public abstract class XmlCallback<T> extends AbsCallback<T> {

    @SuppressWarnings("unchecked")
    @Override
    public T convertSuccess(Response response) throws Exception {
        ParseVersionXml mNetVersin = new ParseVersionXml();
        mNetVersin.parseXml(response.body().byteStream());
        return (T) mNetVersin;
    }

}
