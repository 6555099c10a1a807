/* Stand-in for the app's web pages: the JS bridge of the app's JsBridgeWebView (jsbridge:// urls, below) and the page helpers. */
(function () {
    var callbacks = {}, handlers = {}, seq = 0;

    function navigate(url) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = url;
        document.documentElement.appendChild(frame);
        setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);
    }

    window.JsBridge = {
        /* H5 -> native: jsbridge://call/<handler>?callbackId=<id>&data=<data> */
        call: function (handler, data, callback) {
            var id = 'cb' + (++seq);
            if (callback) callbacks[id] = callback;
            navigate('jsbridge://call/' + handler + '?callbackId=' + id + '&data=' + encodeURIComponent(data));
        },
        register: function (name, fn) { handlers[name] = fn; },
        /* the native answer to call() */
        _onCallback: function (id, resp) {
            var callback = callbacks[id];
            delete callbacks[id];
            if (callback) callback(resp);
        },
        /* native -> H5; an answer goes back as jsbridge://callback/<id>?data=<resp> */
        _handle: function (name, data, id) {
            var fn = handlers[name];
            var resp = fn ? fn(data) : undefined;
            if (id && resp !== undefined) navigate('jsbridge://callback/' + id + '?data=' + encodeURIComponent(resp));
        }
    };

    /* the app's handler DYH5CallNative takes {"func": ..., "params": {...}} */
    window.callNative = function (func, params, callback) {
        JsBridge.call('DYH5CallNative', JSON.stringify({func: func, params: params || {}}), callback);
    };

    /* user info from the app: {userId, isAnonymity, nickName, ...} */
    window.loadUser = function (done) {
        callNative('getUserInfo', {}, function (resp) { done(typeof resp === 'string' ? JSON.parse(resp) : resp); });
    };

    /* the server's page API: POST form, reply {"code":0,"msg":...,"data":...} */
    window.callServer = function (path, userId, done) {
        var xhr = new XMLHttpRequest();
        xhr.open('POST', path);
        xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
        xhr.onload = function () { done(JSON.parse(xhr.responseText)); };
        xhr.send('userId=' + encodeURIComponent(userId));
    };

    /* the app reports a finished reward video as {"func":"encourageVideoTask","params":{"loaded":"1"}} */
    window.onVideoFinished = function (done) {
        JsBridge.register('DYNativeCallH5', function (data) {
            var req = typeof data === 'string' ? JSON.parse(data) : data;
            if (req.func === 'encourageVideoTask') done(req.params && req.params.loaded === '1');
        });
    };
})();
