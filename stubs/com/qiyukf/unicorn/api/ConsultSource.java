// Stand-in for the QiYu customer-service chat SDK: where a chat is opened from and whom it goes to.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;
    public boolean robotFirst;
    public long groupId;
    public int vipLevel;
    public SessionLifeCycleOptions sessionLifeCycleOptions;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
