/*
 * Loads one object of type T for a fragment: URL pieces and headers are zipped into an OkHttp
 * Request, which is executed on an io thread and converted by DataTypeAdapter, and the result goes
 * to onDataAvailable on the main thread. A CompositeSubscription created in onCreate holds the
 * loads in flight; each load removes itself when it ends, and onDestroy cancels any that are left.
 * When shouldAutoUpdate returns true, a timer calls loadData every AUTOUPDATE_PERIOD milliseconds.
 * It starts in onResume, or when the fragment becomes visible while resumed, and stops on onPause
 * or when the fragment is hidden. No spinner is used, and loadData passes every response to the
 * adapter whatever its status.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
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
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

// T is the pojo type
public abstract class RxLoadingFragment<T> extends YinzSupportFragment {

    /**
     * Created in onCreate before the first load. loadData adds to it, so calling loadData before
     * onCreate fails with a NullPointerException.
     */
    private CompositeSubscription subscriptions;

    /**
     * Null or unsubscribed while no timer runs; start and stop check this so that at most one
     * timer exists at a time.
     */
    private Subscription mRefreshSubscription;

    private void startBackgroundRefresh() {
        // onResume and setUserVisibleHint can both call this, and the guard keeps repeated calls
        // from stacking timers.
        if (mRefreshSubscription == null || mRefreshSubscription.isUnsubscribed()) {
            DLog.v("Starting background refresh at interval: " + AutoupdateManager.AUTOUPDATE_PERIOD);
            // interval emits its first tick after one full period, not at once; the first load
            // comes from onCreate. Ticks are moved to the main thread so loadData runs there. Any
            // error ends the timer stream and is logged by the second action.
            mRefreshSubscription = Observable.interval(AutoupdateManager.AUTOUPDATE_PERIOD, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .onBackpressureBuffer(20)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // Each tick starts a new, separate load; a slow load may still be
                            // running when the next one starts.
                            loadData();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DLog.e("Error while refreshing background data", throwable);
                        }
                    });
        }
    }

    private void stopBackgroundRefresh() {
        if (mRefreshSubscription != null && !mRefreshSubscription.isUnsubscribed()) {
            DLog.v("Stopping background refresh");
            // Unsubscribing stops future ticks only; loads already started stay in subscriptions
            // and still deliver their results.
            mRefreshSubscription.unsubscribe();
            // Cleared so that the next start creates a new timer.
            mRefreshSubscription = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before loadData, which adds its subscription to this collection.
        subscriptions = new CompositeSubscription();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only starts the timer here; setUserVisibleHint may start or stop it later.
        if (shouldAutoUpdate()) {
            startBackgroundRefresh();
        }
    }

    @Override
    public void onPause() {
        // Stopped before super.onPause, so no further tick starts a load while the fragment is
        // paused.
        stopBackgroundRefresh();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // setUserVisibleHint can be called before the fragment is resumed or even created.
        // isResumed is false then, so the stop branch runs, and it does nothing when no timer
        // exists.
        super.setUserVisibleHint(isVisibleToUser);

        // Autoupdate while the fragment is visible and the fragment has requested to autoupdate
        if (shouldAutoUpdate() && isVisibleToUser && isResumed()) {
            startBackgroundRefresh();
        } else {
            // Otherwise make sure background refresh is stopped
            stopBackgroundRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels loads still in flight so that their results never reach onDataAvailable after
        // destruction.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }

        super.onDestroy();
    }

    public boolean shouldAutoUpdate() {
        // Override to return true to get periodic refresh while the fragment is visible and
        // resumed.
        return false;
    }

    public void loadData() {
        // Held so the load leaves the composite once it ends; ends are delivered on the main
        // thread, after this method has returned.
        final Subscription[] load = new Subscription[1];
        // Creates an observable that uses the various transformations defined below to call the network to get data that will be converted into T
        subscriptions.add(load[0] = getResponseObservable()

                // map = function that runs on a background thread
                // Converts the response to an object of type T
                .map(new Func1<Response, T>() {
                    @Override
                    public T call(Response response) {
                        // Let the adapter apply registered response to type adapters
                        try {
                            // There is no status check here, so a non-2xx response reaches the
                            // adapter too; any exception it throws ends the load through onError.
                            return DataTypeAdapter.responseToType(response, getClazz());
                        } catch (Exception e) {
                            throw Exceptions.propagate(e);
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
                        // CompositeSubscription.remove also unsubscribes the load, so finished
                        // loads from periodic refreshes do not pile up in the collection.
                        subscriptions.remove(load[0]);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed: no popup and no retry. The next timer tick,
                        // if any, starts a fresh load.
                        e.printStackTrace();
                        subscriptions.remove(load[0]);
                    }

                    @Override
                    public void onNext(T data) {
                        // Called on the main thread for each load that succeeds, so with
                        // auto-update the subclass receives data repeatedly.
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
    protected T nodeToType(Node node) throws IllegalAccessException, java.lang.InstantiationException, NoSuchMethodException, InvocationTargetException {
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
        // An error status closes the body and shows the popup on the current activity, then emits
        // an empty Node instead of failing the stream.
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
                    // The body is never read on this path, so it is closed here to release the
                    // connection.
                    response.close();
                    Connection connection = new Connection();
                    connection.setErrorCode(response.code());

                    Popup.popup(
                            getActivity(),
                            Connection.errorPopupTitle(response.code()),
                            Connection.errorPopupMessage(connection));
                    return new Node();
                }
            }
        });
    }

    /**
     * The call is executed synchronously on the subscribing thread. On IOException the error is
     * printed and ends the stream.
     */
    private Observable<Response> getResponseObservable() {
        return getRequestObservable()
                .map(new Func1<Request, Response>() {
                    @Override
                    public Response call(Request request) {
                        Response response = null;
                        OkHttpClient client = OkConnectionFactory.getOkHttpClient();
                        try {
                            DLog.v("RxLoad", "Requesting: " + request.url().toString());
                            // execute blocks until the reply arrives; the io scheduler set in
                            // loadData keeps it off the main thread.
                            response = client.newCall(request).execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // No popup is shown here: the IOException reaches onError in loadData,
                            // which only prints it.
                            throw Exceptions.propagate(e);
                        }
                        return response;
                    }
                });
    }

    protected Observable<Request> getRequestObservable() {
        // zipWith pairs items by position, so one Request is built from the first URL and the
        // first merged header map. An override that emits nothing means no request is made.
        return getFullUrlObservable()
                .zipWith(
                        // Get zipped headers
                        getDefaultHeadersObservable()
                                .zipWith(getAdditionalHeadersObservable(), new Func2<Map<String, String>, Map<String, String>, Map<String, String>>() {
                                    @Override
                                    public Map<String, String> call(Map<String, String> defaultHeaders, Map<String, String> additionalHeaders) {
                                        // Merge into a copy so the shared default headers are left untouched
                                        Map<String, String> mergedHeaders = new HashMap<>(defaultHeaders);
                                        // Additional headers are put last and win on a shared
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

    protected Observable<String> getFullUrlObservable() {
        // The pieces are joined in a fixed order with no separator: base URL, path, id, default
        // query, additional query, then geo parameters if asked for. Path "scores/" and id "7"
        // therefore give the base URL followed by scores/7.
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


    protected Observable<String> getLoadingUrlObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Read at each load on the io thread. The league override comes from the host only
                // when it is a YinzActivity; null is passed when the fragment is detached or
                // hosted by another kind of activity.
                return BaseConfig.getBaseUrl(getActivity() != null
                        && getActivity() instanceof YinzActivity
                        ? ((YinzActivity) getActivity()).getOverrideLeagueString()
                        : null);
            }
        });
    }

    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The empty default adds nothing to the URL; subclasses override this to append a
                // resource path.
                return "";
            }
        });
    }

    protected Observable<String> getLoadingIdObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The empty default adds nothing after the path; override it to append an
                // identifier.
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
