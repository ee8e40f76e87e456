// Stand-in for the OkGo HTTP library's callback base (com.lzy.okgo.callback.AbsCallback, OkGo 2.x),
// which no registry serves: only the conversion member its subclasses override.
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class AbsCallback<T> {
    public abstract T convertSuccess(Response response) throws Exception;
}
