/*
 * Saves three accounts, two differing only in case, and expects names to be stored upper-cased.
 * PLAYER1 then holds a single entry with the later password and comes first in the map. The
 * account file must be non-empty yet contain no upper-cased name as plain text.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garvefen.sdk.config.GameInfo;
import com.garvefen.sdk.util.FileUtil;
import com.garvefen.sdk.util.PreferenceHelper;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class PreferenceHelperTest extends SdkTestBase {

    @Test
    public void savedAccountsAreStoredEncryptedAndKeptOncePerName() {
        PreferenceHelper helper = PreferenceHelper.getInstance(activity);
        helper.saveAccount("player1", "old");
        helper.saveAccount("Player2", "pw2");
        helper.saveAccount("PLAYER1", "new");

        HashMap<String, String> accounts = helper.getAccountPasswords();
        assertEquals(Map.of("PLAYER1", "new", "PLAYER2", "pw2"), accounts);
        assertEquals("PLAYER1", accounts.keySet().iterator().next());
        String stored = FileUtil.readTextFile(GameInfo.ACCOUNT_FILE);
        assertFalse(stored.isEmpty() || stored.contains("PLAYER"));
    }
}
