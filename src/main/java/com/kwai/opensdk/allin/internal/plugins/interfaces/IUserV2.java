/*
 * Login, binding, switching and token refresh for a chosen UserType.Login; login and refreshToken
 * report their results to the AllInUserListener passed to them.
 */
package com.kwai.opensdk.allin.internal.plugins.interfaces;

import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;

public interface IUserV2 {

    boolean login(AllInUserListener listener, UserType.Login type, boolean needCheckPermission);

    boolean isSupportLoginWithoutUi(UserType.Login type);

    boolean bind(UserType.Login type);

    void switchLogin(UserType.Login type);

    boolean refreshToken(AllInUserListener listener);
}
