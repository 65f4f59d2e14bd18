/*
 * Satisfies the ServiceConnectionBase contract without doing any service work. Every override
 * leaves state untouched: isConnected, isReady, isSupported and isBound all return false,
 * getContext and getService return null, and the binder, connection, unbind, credential and error
 * callbacks return without acting.
 */
package ignite.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import callback.ServiceCallback;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

public class IgniteServiceClient extends ServiceConnectionBase {

    /**
     * Only the base class receives the config and callback; this class keeps no fields of its own.
     */
    public IgniteServiceClient(ServiceConfig config, ServiceCallback callback) {
        super(config, callback);
    }

    @Override
    public void onBinderReceived(ComponentName name, IBinder service) {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void requestCredentials(String offerwallToken) {

    }

    @Override
    public void storeCredentials(String credentials) {

    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onUnbind() {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isBound() {
        return false;
    }

    @Override
    public IIgniteServiceAPI getService() {
        return null;
    }

    @Override
    public void unbind() {

    }

    @Override
    public void onCredentialsRequestFailed(String error) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onCredentialsRequestSuccess(String credentials, String offerwallToken) {

    }
}
