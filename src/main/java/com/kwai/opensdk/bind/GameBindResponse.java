/*
 * Carries the result of binding a game account: the error code, message and command from the base
 * response, plus an optional certification record. fillIntent writes these into an Intent, with
 * the certification turned into a JSON string under "certification". readFromBundle reads them
 * back and parses that string only when it is non-empty.
 */
package com.kwai.opensdk.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.opensdk.common.BaseResponse;
import com.kwai.opensdk.common.data.CertificationInfo;
import com.kwai.opensdk.common.util.Logger;

import org.json.JSONObject;

public class GameBindResponse extends BaseResponse {

    private CertificationInfo certification;

    public CertificationInfo getCertification() {
        return certification;
    }

    public void fillIntent(Intent intent) {
        intent.putExtra("kwai_command", getCommand());
        Bundle extras = new Bundle();
        extras.putInt("kwai_response_error_code", getErrorCode());
        extras.putString("kwai_response_error_msg", getErrorMsg());
        extras.putString("kwai_command", getCommand());
        if (certification != null) {
            extras.putString("certification", CertificationInfo.toJSON(certification));
        }
        intent.putExtras(extras);
    }

    @Override
    public void readFromBundle(Bundle bundle) {
        super.readFromBundle(bundle);
        String certificationJson = bundle.getString("certification");
        // A malformed certification string is only logged. The field keeps its earlier value (null
        // on a new response), and the fields read by the base class still apply.
        if (!TextUtils.isEmpty(certificationJson)) {
            try {
                this.certification = CertificationInfo.toCertificationInfo(new JSONObject(certificationJson));
            } catch (Exception e) {
                Logger.e(" GameBindKwaiResponse", "" + e.getMessage());
            }
        }
    }

    public void setCertification(CertificationInfo certification) {
        this.certification = certification;
    }
}
