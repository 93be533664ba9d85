/*
 * Reports a certification's outcome: success, or an error code and message.
 */
package com.kwai.opensdk.certification;

public interface CertificationCallback {

    void onCertificationSuccess();

    void onCertificationFailure(int errorCode, String msg);
}
