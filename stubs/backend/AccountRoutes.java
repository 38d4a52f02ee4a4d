/*
 * Part of the backend stand-in (see BackendServer): app status and reference data, sign-in,
 * sign-up, account and inviter checks, reminders, identity results, devices and reports.
 */
package backend;

import java.util.ArrayList;

import backend.Backend.UserRec;
import backend.BackendServer.ApiError;
import kr.co.priratra.neivee.models.AppDevice;
import kr.co.priratra.neivee.models.AppInfo;
import kr.co.priratra.neivee.models.Cash;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.EmailValidation;
import kr.co.priratra.neivee.models.Ex;
import kr.co.priratra.neivee.models.FbRetriever;
import kr.co.priratra.neivee.models.Holiday;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Reminder;
import kr.co.priratra.neivee.models.Setting;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.User;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(BackendServer s, Backend b) {
        s.route("GET", "status", c -> {
            AppInfo info = b.app;
            info.current_time = Backend.now();
            return info;
        });
        s.route("GET", "holidays", c -> BackendServer.list(Holiday.class, b.holidays));
        s.route("GET", "spots", c -> BackendServer.list(Spot.class, new ArrayList<>(b.spots.values())));
        s.route("GET", "paypartners", c -> BackendServer.list(CreditCard.class, b.partners));

        // Sign-in: Basic credentials of id:password give a new token pair and the user.
        s.route("GET", "authenticate", c -> b.signIn(b.checkPassword(c.header("Authorization"))));
        s.route("PUT", "authenticate", c -> {
            UserRec u = b.checkPassword(c.header("Authorization"));
            String password = c.json(Ex.class).password;
            checkPassword(password);
            u.password = password;
            u.user.password_expires_at = Backend.now() + 90 * Backend.DAY;
            return b.signIn(u);
        });
        s.route("DELETE", "authenticate", c -> {
            String token = c.header("Authorization");
            b.authorize(token);
            b.tokens.remove(Backend.token(token));
            return null;
        });
        s.route("GET", "fbtoken", c -> {
            FbRetriever token = new FbRetriever();
            token.firebase_token = b.firebaseToken(c.user());
            return token;
        });

        // Sign-up: the new id and password come as Basic credentials, the profile as fields.
        s.route("POST", "account", c -> {
            String[] credentials = Backend.basic(c.header("Authorization"));
            checkPassword(credentials[1]);
            String email = c.required("email"), name = c.required("name"), phone = c.required("phone");
            if (b.userByAccount(credentials[0]) != null) throw new ApiError(401901, "account_id:already exists");
            for (UserRec u : b.users.values()) {
                if (u.user.deleted_at > 0) continue;
                if (email.equalsIgnoreCase(u.user.email)) throw new ApiError(401902, "email:already exists");
                if (name.equals(u.user.name) && phone.equals(u.user.phone)) throw new ApiError(401903, "identity:already exists");
            }
            String inviter = c.string("inviter_id");
            if (inviter != null) checkInviter(b, inviter, credentials[0], name, phone);
            Spot spot = b.spots.get(c.number("spot_id"));
            if (spot == null) throw new ApiError(401501, "spot_id:no such spot");

            UserRec u = new UserRec();
            u.password = credentials[1];
            User user = u.user = new User();
            user.id = b.id();
            user.account_id = credentials[0];
            user.email = email;
            user.name = name;
            user.phone = phone;
            user.gender = c.string("gender");
            user.birthday = c.string("birthday");
            user.language = "ko";
            user.inviter_id = inviter;
            user.license_status = "none";
            user.created_at = user.updated_at = Backend.now();
            user.password_expires_at = Backend.now() + 90 * Backend.DAY;
            user.settings = new Setting();
            int settings = c.integer("settings", 0);
            user.settings.push_alarm = true;
            user.settings.email_marketing = settings == Identity.TERMS_ALL;
            user.spots = new ArrayList<>();
            user.spots.add(UserRoutes.userSpot(spot, c.string("spot_detail")));
            user.wallets = new ArrayList<>();
            b.users.put(user.id, u);
            if (inviter != null) {
                UserRec host = b.userByAccount(inviter);
                host.user.invite_count++;
                if (host.user.inviter_reward > 0) b.addCash(host, Cash.INVITER_REWARD, host.user.inviter_reward, 0);
                if (host.user.invitee_reward > 0) b.addCash(u, Cash.INVITEE_REWARD, host.user.invitee_reward, 0);
            }
            return b.signIn(u);
        });

        // Completes when an account matches every given value; 404 when none does.
        s.route("GET", "account/exist", c -> {
            String id = c.string("account_id"), name = c.string("name"), phone = c.string("phone");
            for (UserRec u : b.users.values()) {
                if ((id == null || id.equalsIgnoreCase(u.user.account_id)) && (name == null || name.equals(u.user.name))
                        && (phone == null || phone.equals(u.user.phone)) && (id != null || name != null || phone != null)) {
                    return null;
                }
            }
            throw new ApiError(404, "account:not found");
        });
        s.route("GET", "inviter/validity", c -> {
            checkInviter(b, c.required("inviter_id"), null, null, null);
            return null;
        });
        s.route("GET", "find/account", c -> {
            String phone = c.required("phone").replace("-", "");
            for (UserRec u : b.users.values()) {
                if (u.user.deleted_at == 0 && phone.equals(u.user.phone.replace("-", ""))) return reminder(u.user);
            }
            throw new ApiError(404, "account:not found");
        });
        s.route("GET", "find/password", c -> {
            UserRec u = b.userByAccount(c.required("account_id"));
            if (u == null || u.user.deleted_at > 0) throw new ApiError(404, "account:not found");
            return reminder(u.user);
        });
        // The result of a phone identity check, by the key the verification page gave.
        s.route("GET", "verify/result", c -> {
            Identity identity = b.identities.get(c.required("tkey"));
            if (identity == null) throw new ApiError(401610, "tkey:expired");
            identity.isIdentified = true;
            return identity;
        });
        s.route("GET", "check", c -> {
            EmailValidation v = new EmailValidation();
            v.email = c.required("email");
            int at = v.email.indexOf('@');
            v.user = at > 0 ? v.email.substring(0, at) : v.email;
            v.domain = at > 0 ? v.email.substring(at + 1) : "";
            v.format_valid = v.email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
            v.mx_found = v.format_valid;
            v.success = true;
            return v;
        });

        s.route("POST", "device", c -> {
            AppDevice device = new AppDevice();
            device.id = b.id();
            device.uniq = c.string("uniq");
            device.app_version = c.integer("app_version", 0);
            device.model = c.string("model");
            device.name = c.string("name");
            device.os = c.string("os");
            device.token = c.string("token");
            device.created_at = device.updated_at = Backend.now();
            b.devices.put(device.id, device);
            return device;
        });
        s.route("DELETE", "device/{id}", c -> {
            if (b.devices.remove(c.id("id")) == null) throw new ApiError(404, "device:not found");
            return null;
        });
        s.route("POST", "report", c -> {
            b.reports.add(c.integer("report_type", 0) + " " + c.string("subcode") + " " + c.string("message"));
            return null;
        });
    }

    static void checkPassword(String password) {
        if (password == null || password.length() < 10 || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*")) {
            throw new ApiError(401200, "password:at least 10 characters with letters and digits");
        }
    }

    /** 401300 no such inviter, 401301 a deleted one, 401302 a rejoining user, 401303 oneself. */
    static void checkInviter(Backend b, String inviterId, String accountId, String name, String phone) {
        UserRec host = b.userByAccount(inviterId);
        if (host == null) throw new ApiError(401300, "inviter_id:not found");
        if (host.user.deleted_at > 0) throw new ApiError(401301, "inviter_id:no longer valid");
        if (inviterId.equalsIgnoreCase(accountId)) throw new ApiError(401303, "inviter_id:your own id");
        for (UserRec u : b.users.values()) {
            if (u.user.deleted_at > 0 && name != null && name.equals(u.user.name) && phone.equals(u.user.phone)) {
                throw new ApiError(401302, "inviter_id:not for a rejoining user");
            }
        }
    }

    static Reminder reminder(User user) {
        Reminder r = new Reminder();
        r.account_id = user.account_id;
        r.phone = user.phone;
        r.email = user.email;
        return r;
    }
}
