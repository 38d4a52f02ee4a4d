/*
 * Part of the backend stand-in (see BackendServer): the user's profile, licence, spots and their
 * proofs, settings, credit cards and the payment service terms, cash and wallet histories,
 * coupons, the RF card registration session, and secession with its checks, reasons and credit
 * refund.
 */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.CardRec;
import backend.Backend.ResRec;
import backend.Backend.UserRec;
import backend.BackendServer.ApiError;
import kr.co.priratra.neivee.models.Cash;
import kr.co.priratra.neivee.models.Coupon;
import kr.co.priratra.neivee.models.CouponBox;
import kr.co.priratra.neivee.models.Credit;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.CreditRefund;
import kr.co.priratra.neivee.models.CreditUnit;
import kr.co.priratra.neivee.models.NonRefund;
import kr.co.priratra.neivee.models.NonRefundDetail;
import kr.co.priratra.neivee.models.Reasons;
import kr.co.priratra.neivee.models.Refund;
import kr.co.priratra.neivee.models.RefundDetail;
import kr.co.priratra.neivee.models.RfcardSession;
import kr.co.priratra.neivee.models.Setting;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.SpotImage;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.Wallet;
import kr.co.priratra.neivee.models.WalletLog;

final class UserRoutes {
    static final int CARD_LIMIT = 1_000_000;
    static final byte DOWNLOADABLE = 1, AD = 3;
    static final long RF_SESSION = 60_000L;

    private UserRoutes() {
    }

    static void register(BackendServer s, Backend b) {
        s.route("GET", "user/{id}", c -> b.refresh(c.self("id")));
        s.route("POST", "user/{id}", c -> {
            UserRec u = c.self("id");
            String email = c.string("email"), phone = c.string("phone");
            if (email != null) {
                for (UserRec other : b.users.values()) {
                    if (other != u && email.equalsIgnoreCase(other.user.email)) throw new ApiError(401902, "email:already exists");
                }
                u.user.email = email;
            }
            if (phone != null) u.user.phone = phone;
            byte[] file = c.files.get("file");
            if (file != null) u.user.image = Backend.image(b.id(), b.store(file));
            u.user.updated_at = Backend.now();
            return b.refresh(u);
        });
        // The licence office stand-in accepts a licence that has not expired and no one else holds.
        s.route("PUT", "user/{id}/license", c -> {
            UserRec u = c.self("id");
            String number = c.required("license_number"), expires = c.required("license_expires_at");
            for (UserRec other : b.users.values()) {
                if (other != u && number.equals(other.user.license_number)) throw new ApiError(409300, "license_number:already registered");
            }
            LocalDate expiry;
            try {
                expiry = LocalDate.parse(expires.substring(0, Math.min(10, expires.length())).replace('.', '-'));
            } catch (RuntimeException e) {
                throw new ApiError(400, "license_expires_at:" + expires);
            }
            if (expiry.isBefore(LocalDate.now())) throw new ApiError(409, "license_expires_at:expired");
            u.user.license_type = c.required("license_type");
            u.user.license_number = number;
            u.user.license_published_at = dateTime(c.required("license_published_at"));
            u.user.license_expires_at = dateTime(expires);
            u.user.license_status = "verified";
            u.user.license_verified = true;
            return b.refresh(u);
        });
        s.route("PUT", "settings", c -> {
            UserRec u = c.user();
            u.user.settings = c.json(Setting.class);
            return u.user.settings;
        });
        s.route("PUT", "user/{id}/stat", c -> {
            c.self("id").screenMode = c.required("screen_mode");
            return null;
        });
        s.route("POST", "user/{id}/spot", c -> {
            UserRec u = c.self("id");
            Spot spot = b.spots.get(c.number("spot_id"));
            if (spot == null) throw new ApiError(401501, "spot_id:no such spot");
            if (userSpot(u, spot.id) != null) throw new ApiError(401502, "spot_id:already added");
            u.user.spots.add(userSpot(spot, c.string("spot_detail")));
            return null;
        });
        // A photo proving membership; the operator's review is taken as passed at once.
        s.route("POST", "user/{user_id}/spot/{spot_id}/verification", c -> {
            UserRec u = c.self("user_id");
            Spot spot = userSpot(u, c.id("spot_id"));
            byte[] file = c.files.get("file");
            if (spot == null) throw new ApiError(401501, "spot_id:not your spot");
            if (file == null) throw new ApiError(400, "file:required");
            SpotImage image = new SpotImage();
            image.proof = spot.proof = b.store(file);
            spot.verified = true;
            return image;
        });

        s.route("GET", "creditcards", c -> {
            List<CreditCard> list = new ArrayList<>();
            for (CardRec card : c.user().cards) if (card.card.valid) list.add(card.card);
            if (c.string("order") != null && !list.isEmpty()) Backend.sort(list, c.string("order"));
            return BackendServer.list(CreditCard.class, list);
        });
        s.route("POST", "creditcard/registration", c -> registerCard(b, c));
        s.route("GET", "terms/pg_approval", c -> BackendServer.html("Payment service terms",
                "By registering a card, you let the payment service charge it for your rentals and their fees."));
        s.route("DELETE", "creditcard/{id}", c -> deleteCard(b, c.user(), c.id("id")));
        s.route("DELETE", "creditcard/registration/{id}", c -> deleteCard(b, c.user(), c.id("id")));

        s.route("GET", "user/{id}/kakeycash/history", c -> c.page(Cash.class, c.self("id").cash, 20, "-created_at"));
        s.route("GET", "user/{id}/kakeycash/balance", c -> {
            Credit credit = new Credit();
            credit.balance = b.refresh(c.self("id")).kakeycash_balance;
            return credit;
        });
        s.route("GET", "wallet/{id}/history", c -> {
            UserRec u = c.user();
            if (b.wallet(u, c.id("id")) == null) throw new ApiError(404, "wallet:not found");
            List<WalletLog> list = new ArrayList<>();
            for (WalletLog log : u.walletLogs) if (log.wallet_id == c.id("id")) list.add(log);
            return c.page(WalletLog.class, list);
        });

        s.route("GET", "coupon/downloadables", c -> {
            UserRec u = c.user();
            List<Coupon> list = new ArrayList<>();
            for (Coupon coupon : b.coupons.values()) {
                if (coupon.type == DOWNLOADABLE && valid(coupon) && box(u, coupon.id) == null) list.add(coupon);
            }
            return BackendServer.list(Coupon.class, list);
        });
        s.route("GET", "coupon/box", c -> BackendServer.list(CouponBox.class, boxes(c.user())));
        s.route("GET", "coupon/{id}/instance", c -> issue(b, c.user(), c.id("id"), DOWNLOADABLE));
        s.route("GET", "coupon/{id}/ad", c -> {
            issue(b, c.user(), c.id("id"), AD);
            return null;
        });
        s.route("GET", "coupon/{id}/ad/direct", c -> {
            issue(b, c.user(), c.id("id"), AD);
            return null;
        });
        s.route("GET", "coupon/{id}/terms", c -> {
            Coupon coupon = b.coupons.get(c.id("id"));
            if (coupon == null || coupon.agreement_url == null) throw new ApiError(404, "coupon:not found");
            return BackendServer.html(coupon.title, "Using this coupon, you agree to share your rental with its sponsor.");
        });
        s.route("POST", "coupon/code", c -> {
            Long id = b.couponCodes.get(c.required("code").trim().toUpperCase());
            if (id == null) throw new ApiError(404, "code:not found");
            return issue(b, c.user(), id, b.coupons.get(id).type);
        });

        // The RF card session: the card is touched on the reader of the car being driven.
        s.route("POST", "user/{id}/rfcard", c -> {
            UserRec u = c.self("id");
            boolean driving = false;
            for (ResRec r : b.reservations.values()) driving |= r.user == u && r.r.status == Backend.DRIVING;
            if (!driving) throw new ApiError(490100, "rfcard:no driving reservation");
            if (u.user.rfcard_serial != null) throw new ApiError(490101, "rfcard:already registered");
            RfcardSession session = new RfcardSession();
            session.session_id = b.id();
            session.name = c.required("name");
            session.random1 = c.required("random");
            session.expires_at = Backend.now() + RF_SESSION;
            u.rfSession = session;
            u.rfFirstSerial = null;
            return session;
        });
        s.route("PUT", "user/{id}/rfcard", c -> {
            UserRec u = c.self("id");
            RfcardSession session = u.rfSession;
            if (session == null || session.session_id != c.number("session_id")) throw new ApiError(490110, "session_id:not found");
            if (session.expires_at < Backend.now()) throw new ApiError(490111, "session:timed out");
            if (u.rfFirstSerial == null) throw new ApiError(490112, "session:no card touched yet");
            session.random2 = c.required("random");
            session.expires_at = Backend.now() + RF_SESSION;
            return null;
        });
        s.route("DELETE", "user/{id}/rfcard", c -> {
            UserRec u = c.self("id");
            if (u.user.rfcard_serial == null) throw new ApiError(490120, "rfcard:not registered");
            u.user.rfcard_serial = null;
            u.user.rfcard_name = null;
            return null;
        });

        s.route("GET", "user/{id}/deletable", c -> {
            checkDeletable(b, c.self("id"));
            return null;
        });
        s.route("POST", "user/{id}/delete/reason", c -> {
            c.self("id").reasons = c.json(Reasons.class);
            return null;
        });
        // 401905: a refund asked for earlier is still being paid out; the service desk handles the rest.
        s.route("GET", "user/{id}/credit/refund", c -> {
            UserRec u = c.self("id");
            if (u.refundAccount != null && "refund".equals(u.refundAccount.get("type"))) throw new ApiError(401905, "refund:already requested");
            return creditRefund(b.refresh(u), u.cash);
        });
        s.route("POST", "user/{id}/credit/refund", c -> {
            UserRec u = c.self("id");
            Map<String, String> account = new LinkedHashMap<>();
            for (String field : new String[]{"type", "bank", "account_number", "account_owner"}) account.put(field, c.required(field));
            u.refundAccount = account;
            CreditRefund refund = creditRefund(u.user, u.cash);
            if ("refund".equals(account.get("type")) && refund.hasRefund()) b.addCash(u, Cash.WITHDRAWAL, -refund.refund.total_amount, 0);
            return null;
        });
        s.route("DELETE", "user", c -> {
            UserRec u = c.user();
            checkDeletable(b, u);
            u.user.deleted_at = Backend.now();
            for (CardRec card : u.cards) card.card.valid = false;
            b.tokens.values().removeIf(id -> id == u.user.id);
            return null;
        });
    }

    /** The service answers a day as the date-time of its start, "2030-12-31T00:00:00". */
    static String dateTime(String day) {
        return day.substring(0, Math.min(10, day.length())) + "T00:00:00";
    }

    static Spot userSpot(Spot spot, String detail) {
        Spot copy = new Spot();
        copy.id = spot.id;
        copy.name = spot.name;
        copy.address = spot.address;
        copy.phone = spot.phone;
        copy.loc = spot.loc;
        copy.charge_url = spot.charge_url;
        copy.verification_guide = spot.verification_guide;
        copy.verification_guide_url = spot.verification_guide_url;
        copy.image_url = spot.image_url;
        copy.spot_detail = detail;
        return copy;
    }

    static Spot userSpot(UserRec u, long spotId) {
        for (Spot spot : u.user.spots) if (spot.id == spotId) return spot;
        return null;
    }

    static boolean verifiedSpot(UserRec u, long spotId) {
        Spot spot = userSpot(u, spotId);
        return spot != null && spot.verified;
    }

    /** A card is accepted with 15-16 digits, a known company, an unexpired date and a birthday or business number. */
    static Object registerCard(Backend b, BackendServer.Call c) {
        UserRec u = c.user();
        String number = c.required("number").replaceAll("[- ]", "");
        CreditCard partner = null;
        for (CreditCard p : b.partners) if (p.id == c.number("partner_id")) partner = p;
        int month = c.integer("exp_month", 0), year = c.integer("exp_year", 0) % 100;
        LocalDate today = LocalDate.now();
        String idNumber = c.required("id_number");
        if (!number.matches("\\d{15,16}")) throw new ApiError(409, "number:not a card number");
        if (partner == null) throw new ApiError(409, "partner_id:unknown card company");
        if (month < 1 || month > 12 || year * 100 + month < today.getYear() % 100 * 100 + today.getMonthValue()) throw new ApiError(409, "expiry:expired");
        if (!idNumber.matches("\\d{6}|\\d{10}") || !c.required("passwd").matches("\\d{2}")) throw new ApiError(409, "id_number:not accepted");
        for (CardRec card : u.cards) if (card.card.valid && number.equals(card.number)) throw new ApiError(409100, "number:already registered");
        CreditCard card = new CreditCard();
        card.id = b.id();
        card.user_id = u.user.id;
        card.number = number.substring(0, 4) + "-****-****-" + number.substring(number.length() - 4);
        card.name = partner.name;
        card.code = partner.code;
        card.month = String.format("%02d", month);
        card.year = String.format("%02d", year);
        card.kind = idNumber.length() == 6 ? "personal" : "corporate";
        card.valid = true;
        card.created_at = card.updated_at = Backend.now();
        u.cards.add(new CardRec(card, CARD_LIMIT, number));
        b.refresh(u);
        return null;
    }

    /** 409203 a wallet's card, 409201 paying a reservation, 409200 the last card while one is booked. */
    static Object deleteCard(Backend b, UserRec u, long cardId) {
        CardRec card = b.card(u, cardId);
        if (card.card.isWalletCard()) throw new ApiError(409203, "card:pays a recurring wallet");
        int valid = 0;
        for (CardRec other : u.cards) if (other.card.valid) valid++;
        for (ResRec r : b.reservations.values()) {
            if (r.user != u || !Backend.reservedOrDriving(r)) continue;
            if (r.card == card) throw new ApiError(409201, "card:pays a current reservation");
            if (valid == 1) throw new ApiError(409200, "card:the last card");
        }
        card.card.valid = false;
        b.refresh(u);
        return null;
    }

    static boolean valid(Coupon coupon) {
        return Backend.inWindow(coupon.valid_from, coupon.valid_until);
    }

    static CouponBox box(UserRec u, long couponId) {
        for (CouponBox box : u.boxes) if (box.coupon_id == couponId) return box;
        return null;
    }

    static List<CouponBox> boxes(UserRec u) {
        List<CouponBox> list = new ArrayList<>();
        for (CouponBox box : u.boxes) if (box.remains > 0 && (box.valid_until == 0 || Backend.now() < box.valid_until)) list.add(box);
        return list;
    }

    /** Puts a coupon of the given kind into the user's box, once; the box list is the reply. */
    static BackendServer.Reply issue(Backend b, UserRec u, long couponId, byte kind) {
        Coupon coupon = b.coupons.get(couponId);
        if (coupon == null || coupon.type != kind || !valid(coupon)) throw new ApiError(404, "coupon:not found");
        if (box(u, couponId) != null) throw new ApiError(404, "coupon:already yours");
        CouponBox box = new CouponBox();
        box.id = b.id();
        box.user_id = u.user.id;
        box.remains = 1;
        box.coupon = coupon;
        box.coupon_id = coupon.id;
        box.car_models = coupon.car_models;
        box.spots = coupon.spots;
        box.valid_from = coupon.valid_from;
        box.valid_until = coupon.valid_until;
        u.boxes.add(box);
        return BackendServer.list(CouponBox.class, boxes(u));
    }

    /** 401904 a current reservation, 401908 an unpaid bill, 401909 a recurring wallet service. */
    static void checkDeletable(Backend b, UserRec u) {
        for (ResRec r : b.reservations.values()) {
            if (r.user == u && Backend.reservedOrDriving(r)) {
                throw new ApiError(401904, "reservation:a reservation is still on");
            }
        }
        if (b.unpaidBill(u) != null) throw new ApiError(401908, "bill:an unpaid bill");
        for (Wallet w : u.user.wallets) {
            if (w.valid && "active".equals(w.recurring_billing_status)) throw new ApiError(401909, "wallet:recurring billing on");
        }
    }

    /** Cash that came from payments is refunded; rewards are not; spending uses rewards first. */
    static CreditRefund creditRefund(User user, List<Cash> cash) {
        CreditRefund result = new CreditRefund();
        result.total_balance = user.kakeycash_balance;
        result.refund = new Refund();
        result.refund.detail = new RefundDetail();
        result.nonrefund = new NonRefund();
        result.nonrefund.detail = new NonRefundDetail();
        RefundDetail r = result.refund.detail;
        NonRefundDetail n = result.nonrefund.detail;
        int refundable = 0;
        for (Cash c : cash) {
            if (c.amount <= 0) continue;
            CreditUnit unit = c.isRentalRefund() || c.isRefund() ? r.rental_refund = unit(r.rental_refund)
                    : c.isDeposit() ? r.deposit = unit(r.deposit) : c.isEarlyReturn() ? r.earlyreturn = unit(r.earlyreturn)
                    : c.isRewardRefund() ? r.reward_refund = unit(r.reward_refund) : c.isFuelReward() ? n.fuel_reward = unit(n.fuel_reward)
                    : c.isInviterReward() ? n.inviter_reward = unit(n.inviter_reward) : c.isInviteeReward() ? n.invitee_reward = unit(n.invitee_reward)
                    : c.isCompensation() ? n.compensation = unit(n.compensation) : (n.reward = unit(n.reward));
            unit.count++;
            unit.amount += c.amount;
            if (c.isRentalRefund() || c.isRefund() || c.isDeposit() || c.isEarlyReturn() || c.isRewardRefund()) refundable += c.amount;
        }
        result.refund.total_amount = Math.max(0, Math.min(refundable, result.total_balance));
        result.nonrefund.total_amount = result.total_balance - result.refund.total_amount;
        return result;
    }

    static CreditUnit unit(CreditUnit unit) {
        return unit != null ? unit : new CreditUnit();
    }
}
