/*
 * Carries a registration report: its type, whether it succeeded, and the user id, with toString
 * listing all three.
 */
package xh.ad.bean;

/**
 * 注册上报信息
 */
public class XHRegisterInfo {
    /**
     * Who registered the user: "xh" for the SDK's own first login, "dm" for a channel auth.
     */
    private String registerType;
    private boolean success;
    private String userId;

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Strings are quoted, so a null shows as the text null in quotes, e.g. registerType='xh',
        // success=true, userId='null'.
        return "XHRegisterInfo{" +
                "registerType='" + registerType + '\'' +
                ", success=" + success +
                ", userId='" + userId + '\'' +
                '}';
    }
}
