// Stands in for the account module's IAccountSerivce: signed in, but not activated and expired unless a test sets the fields.
package stubservices;

import android.content.Context;

import com.cv.media.c.interfaces.service.account.AccountInfo;
import com.cv.media.c.interfaces.service.account.IAccountSerivce;
import com.cv.media.c.server.ConfigToolUtils;
import com.cv.media.c.server.model.EUserGroup;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Answers every account query with a fixed value except activation and expiry, which read the
 * public fields activated and expired; expireDate lies 30 days after now, or 30 days before while
 * expired is true.
 */
public class AccountService implements IAccountSerivce, AccountInfo {
    public boolean activated;
    public boolean expired = true;

    @Override
    public void init(Context context) {
    }

    @Override
    public AccountInfo getAccountInfo() {
        return this;
    }

    @Override
    public boolean isAdminEnable() {
        return false;
    }

    @Override
    public int getLoginType() {
        return 0;
    }

    @Override
    public String getAccountName() {
        return "stand-in";
    }

    @Override
    public EUserGroup getUserGroup() {
        return EUserGroup.STANDARD;
    }

    @Override
    public long getUid() {
        return 1;
    }

    @Override
    public boolean isFreeTrialUser() {
        return false;
    }

    @Override
    public int getAccountType() {
        return 0;
    }

    @Override
    public long getVendorId() {
        return 0;
    }

    @Override
    public String getUserTypeName() {
        return "standard";
    }

    @Override
    public int getUserType() {
        return 0;
    }

    @Override
    public long getSubAccountId() {
        return 0;
    }

    @Override
    public String getToken() {
        return "token-stand-in";
    }

    @Override
    public Date expireDate() {
        return new Date(System.currentTimeMillis() + (expired ? -1 : 1) * TimeUnit.DAYS.toMillis(30));
    }

    @Override
    public String getDid() {
        return ConfigToolUtils.getDid();
    }

    @Override
    public boolean isUserActivated() {
        return activated;
    }

    @Override
    public boolean isLogined() {
        return true;
    }

    @Override
    public boolean isExpired() {
        return expired;
    }

    @Override
    public boolean isCloseToExpired() {
        return false;
    }

    @Override
    public boolean isQrCodeLogin() {
        return false;
    }

    @Override
    public String getStreamToken() {
        return "stream-token-stand-in";
    }
}
