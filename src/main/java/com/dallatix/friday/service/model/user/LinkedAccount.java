/*
 * Cached linked-account record with a name, state and platform, built from an HttpAccount whose
 * account id goes into the inherited key.
 */
package com.dallatix.friday.service.model.user;

import com.dallatix.friday.client.entity.user.HttpAccount;
import com.dallatix.friday.service.base.CachedEntity;

/**
 * 缓存关联帐号
 */
public class LinkedAccount extends CachedEntity {
    /**
     * Overrides the base lifetime with a fixed 600000 for every linked account.
     */
    @Override
    protected long getLifetime() {
        return 600000L;
    }

    public String name;

    public int state;
    public int platform;


    public static LinkedAccount from(HttpAccount account) {
        return new LinkedAccount(
                account.getAccountId(),
                account.getName(),
                account.getState(),
                account.getPlatform());
    }

    public LinkedAccount() {
        super();

    }

    /**
     * Assigns the inherited key directly instead of passing it to a base constructor.
     */
    public LinkedAccount(String key, String name, int state, int platform) {
        this.key = key;
        this.name = name;
        this.state = state;
        this.platform = platform;
    }
}
