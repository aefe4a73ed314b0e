package com.zenrotor.sdkweb.view;

/**
 * What the page bridge may ask about or do to the user of the SDK.
 */
public interface IUserHandler {

    String getToken();

    String getAgent();

    String getAppId();

    String getClientId();

    void setToken(String token);

    void resetToken();

    void changeAccount();

    void logout();

    void loginRetUrl(String code);

    /**
     * @param isOpen 0 hides the float button, 1 shows it
     */
    void switchFloat(int isOpen);

    String getRsaKey();

    String getRoleInfo();

    String getClientKey();
}
