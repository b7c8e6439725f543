/*
 * Loads one object of type T for a screen by building an HTTP request from overridable pieces,
 * running it with OkHttp and converting the reply. loadData, started from onCreate after the
 * spinner is shown, subscribes to a chain with these steps: getFullUrlObservable and the merged
 * header observables are zipped into a Request, getResponseObservable executes it, and a map turns
 * the Response into T through DataTypeAdapter. The work runs on an io thread, and the result
 * reaches onDataAvailable on the main thread. A failed call or an error status shows an error
 * popup, reports to AnalyticsManager and hides the spinner. Subclasses supply getClazz and
 * onDataAvailable, and may override any piece observable to change the URL, the query or the
 * headers.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

// T is the pojo type
public abstract class RxLoadingActivity<T> extends YinzMenuActivity {

    /**
     * Each creation of the activity starts one load, so a recreated activity loads again; no
     * earlier result is kept here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSpinner();
        loadData();
    }

    /**
     * The subscription is added to the inherited subscriptions collection so it can be cancelled
     * with the others. subscribeOn(Schedulers.io()) applies to the whole upstream wherever it sits
     * in the chain, so the URL pieces, the network call and the conversion all run on an io
     * thread. observeOn moves only the delivery to onNext and onError onto the main thread.
     */
    protected void loadData() {
        // Creates an observable that uses the various transformations defined below to call the network to get data that will be converted into T
        subscriptions.add(getResponseObservable()

                // map = function that runs on a background thread
                // Converts the response to an object of type T
                .map(new Func1<Response, T>() {
                    @Override
                    public T call(Response response) {
                        // isSuccessful holds for codes 200 to 299. A 404, for example, takes the
                        // else branch, shows the popup titled for 404 and reports "404" to
                        // analytics.
                        if (response.isSuccessful()) {
                            // Let the adapter apply registered response to type adapters
                            try {
                                // Exceptions.propagate rethrows a RuntimeException as it is and
                                // wraps a checked one, so any conversion failure ends the stream
                                // through onError.
                                return DataTypeAdapter.responseToType(response, getClazz());
                            } catch (Exception e) {
                                throw Exceptions.propagate(e);
                            }
                        } else {
                            // The body is never read on this path, so it is closed here to release
                            // the connection.
                            response.close();
                            postHideSpinner();
                            // The fresh Connection only carries the status code, so that
                            // errorPopupMessage can pick the text for that code.
                            Connection connection = new Connection();
                            connection.setErrorCode(response.code());

                            Popup.popup(
                                    RxLoadingActivity.this,
                                    Connection.errorPopupTitle(response.code()),
                                    Connection.errorPopupMessage(connection));

                            AnalyticsManager.errorPageLoad(
                                    analyticsKeyPageLoad,
                                    String.valueOf(response.code()));

                            // Throwing after the popup ends the stream, so onNext is never called
                            // for an error status; onError then runs and hides the spinner a
                            // second time.
                            throw Exceptions.propagate(
                                    new RuntimeException(
                                            "Server error: "
                                                    + Connection.errorPopupMessage(connection)));
                        }
                    }
                })
                // results are delivered on the main UI thread
                .observeOn(AndroidSchedulers.mainThread())
                // the work is done on a background io thread
                .subscribeOn(Schedulers.io())
                // calls the abstract method onDataAvailable to pass data to the subclass
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for conversion errors, error statuses and IOExceptions from
                        // getResponseObservable, so the spinner is hidden on every failure.
                        postHideSpinner();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(T data) {
                        // Runs on the main thread. With the default piece observables each
                        // emitting once, this is called at most once per load.
                        onDataAvailable(data);
                    }
                }));
    }

    /**
     * Subclass tells what class it wants the data returned in
     */
    protected abstract Class<T> getClazz();

    /**
     * Subclass decides what to do with the data.
     */
    protected abstract void onDataAvailable(T data);

    /**
     * Subclass can override this to change how the node is converted
     */
    protected T nodeToType(Node node) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Reflection requires T to have a public constructor taking a Node; without one,
        // getConstructor throws NoSuchMethodException.
        return getClazz().getConstructor(Node.class).newInstance(node);
    }

    /**
     * Converts the response body to a Node; a blank Node is returned when reading fails or the
     * server reports an error.
     */
    @NonNull
    private Observable<Node> getNodeObservable() {
        // Error statuses still close the body, hide the spinner, show the popup and report
        // analytics as in loadData, but the stream goes on with an empty Node instead of failing.
        return getResponseObservable().map(new Func1<Response, Node>() {
            @Override
            public Node call(Response response) {
                if (response.isSuccessful()) {
                    try {
                        // bytes() reads the whole body into memory and closes it.
                        return NodeFactory.nodeFromBytes(response.body().bytes());
                    } catch (IOException e) {
                        return new Node();
                    }
                } else {
                    response.close();
                    postHideSpinner();
                    Connection connection = new Connection();
                    connection.setErrorCode(response.code());

                    Popup.popup(
                            RxLoadingActivity.this,
                            Connection.errorPopupTitle(response.code()),
                            Connection.errorPopupMessage(connection));

                    AnalyticsManager.errorPageLoad(
                            analyticsKeyPageLoad,
                            String.valueOf(response.code()));

                    return new Node();
                }
            }
        });
    }

    /**
     * The call is executed synchronously on whatever thread subscribes. On IOException (no answer)
     * the connection error is shown and reported, and the stream ends with that error.
     */
    private Observable<Response> getResponseObservable() {
        return getRequestObservable()
                .map(new Func1<Request, Response>() {
                    @Override
                    public Response call(Request request) {
                        // execute blocks until the reply arrives, which is why the subscriber in
                        // loadData puts this work on an io thread.
                        Response response = null;
                        OkHttpClient client = OkConnectionFactory.getOkHttpClient();
                        try {
                            DLog.v("RxLoad", "Requesting: " + request.url().toString());
                            response = client.newCall(request).execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                            postHideSpinner();
                            Popup.popup(
                                    RxLoadingActivity.this,
                                    Connection.errorPopupTitle(Connection.NO_RESPONSE),
                                    Connection.errorPopupMessage(new Connection()));
                            // Analytics gets the NO_RESPONSE error string in place of a status
                            // code, because no status was received.
                            AnalyticsManager.errorPageLoad(analyticsKeyPageLoad, Connection.errorString(Connection.NO_RESPONSE));
                            // The IOException is wrapped and ends the stream, so the subscriber's
                            // onError runs after this popup.
                            throw Exceptions.propagate(e);
                        }
                        return response;
                    }
                });
    }

    /**
     * zipWith pairs items by position, so one Request is built from the first URL and the first
     * merged header map. If a piece observable is overridden to emit nothing, no request is made.
     */
    protected Observable<Request> getRequestObservable() {
        return getFullUrlObservable()
                .zipWith(
                        // Get zipped headers
                        getDefaultHeadersObservable()
                                .zipWith(getAdditionalHeadersObservable(), new Func2<Map<String, String>, Map<String, String>, Map<String, String>>() {
                                    @Override
                                    public Map<String, String> call(Map<String, String> defaultHeaders, Map<String, String> additionalHeaders) {
                                        // Merge into a copy so the shared default headers are left untouched
                                        Map<String, String> mergedHeaders = new HashMap<>(defaultHeaders);
                                        // Additional headers are put last, so they win on a shared
                                        // name: a default Accept of a and an additional Accept of
                                        // b yield Accept b.
                                        mergedHeaders.putAll(additionalHeaders);
                                        return mergedHeaders;
                                    }
                                }),

                        new Func2<String, Map<String, String>, Request>() {
                            @Override
                            public Request call(String url, Map<String, String> headers) {
                                return new Request.Builder()
                                        .url(url)
                                        .headers(Headers.of(headers))
                                        .build();
                            }
                        });
    }

    /**
     * Each step zips in one more piece, in a fixed order: base URL, path, id, default query
     * parameters, additional query parameters, then GEO_PARAMETERS if asked for. The pieces are
     * joined with no separator, so path "scores/" and id "7" give the base URL followed by
     * scores/7, then the query.
     */
    protected Observable<String> getFullUrlObservable() {
        return getLoadingUrlObservable()
                .zipWith(getLoadingPathObservable(), new Func2<String, String, String>() {
                    @Override
                    public String call(String baseUrl, String path) {
                        return baseUrl + path;
                    }
                })
                .zipWith(getLoadingIdObservable(), new Func2<String, String, String>() {
                    @Override
                    public String call(String urlWithPath, String id) {
                        return urlWithPath + id;
                    }
                })
                .zipWith(getDefaultParametersMapObservable(), new Func2<String, Map<String, String>, String>() {
                    @Override
                    public String call(String urlWithPathAndId, Map<String, String> defaultParametersMap) {
                        return ConnectionFactory.addQueryParameters(urlWithPathAndId, defaultParametersMap);
                    }
                })
                .zipWith(getAdditionalParametersMapObservable(), new Func2<String, Map<String, String>, String>() {
                    @Override
                    public String call(String urlWithPathAndId, Map<String, String> additionalParametersMap) {
                        return ConnectionFactory.addQueryParameters(urlWithPathAndId, additionalParametersMap);
                    }
                })
                .zipWith(getShouldAddGeoParametersObservable(), new Func2<String, Boolean, String>() {
                    @Override
                    public String call(String urlWithPathAndId, Boolean shouldLoadGeoParameters) {
                        // The Boolean is unboxed here, so an override must emit true or false, not
                        // null.
                        if (shouldLoadGeoParameters) {
                            return ConnectionFactory.addQueryParameters(urlWithPathAndId, ConnectionFactory.GEO_PARAMETERS);
                        } else {
                            return urlWithPathAndId;
                        }
                    }
                });
    }


    /**
     * fromCallable defers the read until subscription, so overrideLeague is read on the io thread
     * at each load, not when the chain is built.
     */
    protected Observable<String> getLoadingUrlObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return BaseConfig.getBaseUrl(overrideLeague);
            }
        });
    }

    /**
     * The empty default adds nothing to the URL; subclasses override this to append a resource
     * path.
     */
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return "";
            }
        });
    }

    /**
     * The empty default adds nothing after the path; override it to append an identifier.
     */
    protected Observable<String> getLoadingIdObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return "";
            }
        });
    }

    protected Observable<Map<String, String>> getDefaultParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // The shared default map is handed to addQueryParameters directly; no copy is made
                // here.
                return ConnectionFactory.DEFAULT_PARAMETERS;
            }
        });
    }

    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // A new empty map on each load, so no extra query parameters are added unless this
                // is overridden.
                return new HashMap<>();
            }
        });
    }

    protected Observable<Map<String, String>> getDefaultHeadersObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return ConnectionFactory.DEFAULT_HEADERS;
            }
        });
    }

    /**
     * Determines whether the geo parameters defined in ConnectionFactory are added to the
     * request url
     */
    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The default of false leaves the URL without geo parameters.
                return false;
            }
        });
    }

    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // Empty by default, which leaves only the default headers on the request.
                return new HashMap<>();
            }
        });
    }

}
