// Stand-in for the QiYu customer-service chat SDK: what the user may do with a chat session.
package com.qiyukf.unicorn.api.lifecycle;

public class SessionLifeCycleOptions {
    private boolean mCanCloseSession;
    private boolean mCanQuitQueue;
    private String mQuitQueuePrompt;

    public SessionLifeCycleOptions setCanCloseSession(boolean canCloseSession) {
        mCanCloseSession = canCloseSession;
        return this;
    }

    public SessionLifeCycleOptions setCanQuitQueue(boolean canQuitQueue) {
        mCanQuitQueue = canQuitQueue;
        return this;
    }

    public SessionLifeCycleOptions setQuitQueuePrompt(String quitQueuePrompt) {
        mQuitQueuePrompt = quitQueuePrompt;
        return this;
    }
}
