/*
 * Stand-in for the app's REST backend: the state it keeps in memory (seeded from
 * stubs/backend/seed.json) and the rules the routes share: sign-in tokens, prices from the car's
 * rates and the holidays, schedule conflicts, card charges against each card's limit, cash,
 * checkouts and unpaid bills. The car and the RF card reader are devices: driveCar, plugCharger
 * and touchRfCard stand in for what they would report.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import backend.BackendServer.ApiError;
import backend.BackendServer.Reply;
import com.squareup.moshi.Types;
import kr.co.priratra.neivee.models.AppDevice;
import kr.co.priratra.neivee.models.AppInfo;
import kr.co.priratra.neivee.models.Auth;
import kr.co.priratra.neivee.models.Banner;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.CarCharge;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Cash;
import kr.co.priratra.neivee.models.Checkout;
import kr.co.priratra.neivee.models.Coupon;
import kr.co.priratra.neivee.models.CouponBox;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.Defect;
import kr.co.priratra.neivee.models.Holiday;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.Interval;
import kr.co.priratra.neivee.models.Notice;
import kr.co.priratra.neivee.models.Paging;
import kr.co.priratra.neivee.models.Price;
import kr.co.priratra.neivee.models.Reasons;
import kr.co.priratra.neivee.models.Renter;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.ReservationChange;
import kr.co.priratra.neivee.models.ReservationWaiting;
import kr.co.priratra.neivee.models.RfcardSession;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.Unpaid;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.Wallet;
import kr.co.priratra.neivee.models.WalletLog;
import kr.co.priratra.neivee.models.response.Account;
import kr.co.priratra.neivee.models.response.Paged;

public class Backend {
    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    static final int PENDING = -999, RESERVED = 0, DRIVING = 300, PAST = 500, CANCELED = -100;
    static final int CHECKOUT_PAY = 1, CHECKOUT_CHANGE = 2, CHECKOUT_RETURN = 3, CHECKOUT_PENALTY = 4, CHECKOUT_REPAY = 5;
    static final long BILL_LIFETIME = 10 * MINUTE, TOKEN_LIFETIME = 30 * DAY;

    final File seedFile;
    final String baseUrl;
    final RealtimeFeed feed;

    AppInfo app;
    List<Holiday> holidays;
    List<CreditCard> partners;
    Map<Long, Spot> spots;
    Map<Long, List<Notice>> notices;
    Map<Long, List<Banner>> banners;
    Map<Long, CarModel> models;
    Map<Long, CarRec> cars;
    Map<Long, UserRec> users;
    Map<String, Identity> identities;
    Map<Long, Coupon> coupons;
    Map<String, Long> couponCodes;
    Map<Long, ResRec> reservations;
    Map<Long, BillRec> bills;
    Map<String, ProductRec> products;
    Map<Long, ReservationWaiting> waitings;
    Map<String, Long> tokens;
    Map<String, Long> tokenExpiry;
    Map<Long, byte[]> files;
    Map<Long, AppDevice> devices;
    List<String> reports;
    long nextId;

    Backend(File seedFile, String baseUrl, RealtimeFeed feed) throws IOException {
        this.seedFile = seedFile;
        this.baseUrl = baseUrl;
        this.feed = feed;
        load();
    }

    // ---- the seed ----

    static final class Seed {
        AppInfo app;
        List<Holiday> holidays;
        List<CreditCard> pay_partners;
        List<SeedSpot> spots;
        List<CarModel> car_models;
        List<SeedCar> cars;
        List<Coupon> coupons;
        Map<String, Long> coupon_codes;
        Map<String, Identity> identities;
        List<SeedUser> users;
        List<SeedBooking> bookings;
    }

    static final class SeedSpot {
        Spot spot;
        List<Notice> notices;
        List<Banner> banners;
    }

    static final class SeedCar {
        Car car;
        long model_id;
        int hourly_weekday, hourly_weekend, insurance_hourly, odometer;
        String location;
    }

    static final class SeedUser {
        User user;
        String password;
        List<SeedCard> cards;
        List<Cash> cash;
        List<CouponBox> coupons;
        List<WalletLog> wallet_logs;
    }

    static final class SeedCard {
        CreditCard card;
        int limit;
        String number;
    }

    /** A reservation someone else already holds, placed relative to the start. */
    static final class SeedBooking {
        String account_id;
        long car_id;
        double start_in_hours, hours;
        boolean driving;
    }

    /** Loads the seed, forgetting every change made since. */
    void load() throws IOException {
        Seed seed = BackendServer.moshi.adapter(Seed.class)
                .fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        long now = now();
        nextId = 10000;
        feed.clear();
        reservations = new LinkedHashMap<>();
        app = seed.app;
        holidays = seed.holidays;
        partners = seed.pay_partners;
        spots = new LinkedHashMap<>();
        notices = new HashMap<>();
        banners = new HashMap<>();
        for (SeedSpot s : seed.spots) {
            s.spot.charge_url = baseUrl + "spot/" + s.spot.id + "/charges";
            spots.put(s.spot.id, s.spot);
            notices.put(s.spot.id, s.notices != null ? s.notices : new ArrayList<Notice>());
            for (Notice n : notices.get(s.spot.id)) n.link = baseUrl + "notice/" + n.id;
            banners.put(s.spot.id, s.banners != null ? s.banners : new ArrayList<Banner>());
        }
        models = new LinkedHashMap<>();
        for (CarModel m : seed.car_models) {
            m.manual_url = baseUrl + "car/models/" + m.id + "/manual";
            models.put(m.id, m);
        }
        cars = new LinkedHashMap<>();
        for (SeedCar s : seed.cars) {
            CarRec c = new CarRec();
            c.car = s.car;
            c.car.model = models.get(s.model_id);
            c.car.spot = spots.get(s.car.spot_id);
            c.weekday = s.hourly_weekday;
            c.weekend = s.hourly_weekend;
            c.insurance = s.insurance_hourly;
            c.odometer = s.odometer;
            c.location = s.location;
            if (c.car.parkinglot != null) c.car.parkinglot.html = s.location;
            c.car.car_charge = new CarCharge();
            c.car.car_charge.unitprice_min = Math.min(c.weekday, c.weekend);
            c.car.car_charge.unitprice_max = Math.max(c.weekday, c.weekend);
            c.car.car_charge.charge_table_url = baseUrl + "car/" + c.car.id + "/charges";
            cars.put(c.car.id, c);
        }
        coupons = new LinkedHashMap<>();
        for (Coupon c : seed.coupons) {
            if (c.agreement_url != null) c.agreement_url = baseUrl + c.agreement_url;
            coupons.put(c.id, c);
        }
        couponCodes = new HashMap<>(seed.coupon_codes);
        identities = new HashMap<>(seed.identities);
        users = new LinkedHashMap<>();
        for (SeedUser s : seed.users) {
            UserRec u = new UserRec();
            u.user = s.user;
            u.password = s.password;
            if (u.user.spots == null) u.user.spots = new ArrayList<>();
            if (u.user.wallets == null) u.user.wallets = new ArrayList<>();
            if (s.cards != null) for (SeedCard c : s.cards) u.cards.add(new CardRec(c.card, c.limit, c.number));
            if (s.cash != null) u.cash.addAll(s.cash);
            if (s.coupons != null) u.boxes.addAll(s.coupons);
            if (s.wallet_logs != null) u.walletLogs.addAll(s.wallet_logs);
            refresh(u);
            users.put(u.user.id, u);
        }
        bills = new LinkedHashMap<>();
        products = new HashMap<>();
        waitings = new LinkedHashMap<>();
        tokens = new HashMap<>();
        tokenExpiry = new HashMap<>();
        files = new HashMap<>();
        devices = new HashMap<>();
        reports = new ArrayList<>();
        long base = now - now % (10 * MINUTE);
        for (SeedBooking b : seed.bookings) {
            ResRec r = newReservation(userByAccount(b.account_id), cars.get(b.car_id),
                    base + (long) (b.start_in_hours * HOUR), base + (long) ((b.start_in_hours + b.hours) * HOUR));
            Price price = price(r.car, r.r.start_at, r.r.end_at);
            r.rental = price.rental;
            r.insurance = price.insurance;
            setStatus(r, RESERVED);
            if (b.driving) pickup(r);
        }
    }

    // ---- records ----

    static final class UserRec {
        User user;
        String password;
        final List<CardRec> cards = new ArrayList<>();
        final List<Cash> cash = new ArrayList<>();
        final List<CouponBox> boxes = new ArrayList<>();
        final List<WalletLog> walletLogs = new ArrayList<>();
        RfcardSession rfSession;
        String rfFirstSerial;
        Reasons reasons;
        String screenMode;
        Map<String, String> refundAccount;
    }

    /** A card with what may still be charged to it: a charge beyond the limit is declined. */
    static final class CardRec {
        final CreditCard card;
        int limit;
        String number;

        CardRec(CreditCard card, int limit, String number) {
            this.card = card;
            this.limit = limit;
            this.number = number;
        }
    }

    /** A car and the state its on-board unit reports. */
    static final class CarRec {
        Car car;
        int weekday, weekend, insurance, odometer;
        String location;
        int acc, door, doorLock, chargerConn;
        boolean tailLight;
        long hazardAt;
        final List<Defect> defects = new ArrayList<>();
    }

    static final class ResRec {
        final Reservation r = new Reservation();
        UserRec user;
        CarRec car;
        int rental, insurance, cash, cardPaid, discount, penalty, odometerAtPickup, fuelAtPickup;
        CardRec card;
        CouponBox coupon;
        final List<Checkout> checkouts = new ArrayList<>();
        final List<ReservationChange> changes = new ArrayList<>();
        final Set<Long> returnNotifiers = new HashSet<>();
        long createdAt;
        String clockStep;
    }

    /** A bill to pay: a new reservation, a change of times, or an unpaid charge. */
    static final class BillRec {
        final kr.co.priratra.neivee.models.Bill bill = new kr.co.priratra.neivee.models.Bill();
        ResRec res;
        long toStart, toEnd;
        boolean paid;
        Unpaid unpaid;
    }

    static final class ProductRec {
        CarRec car;
        long start, end, userId, expires;
        Price price;
    }

    // ---- helpers ----

    static long now() {
        return System.currentTimeMillis();
    }

    long id() {
        return ++nextId;
    }

    /** Whether now falls within [from, until); a 0 leaves that side open. */
    static boolean inWindow(long from, long until) {
        long now = now();
        return (from == 0 || from <= now) && (until == 0 || now < until);
    }

    static long parseTime(String text) {
        if (text == null || text.isEmpty()) return 0;
        if (text.matches("\\d+")) return Long.parseLong(text);
        try {
            TemporalAccessor t = DateTimeFormatter.ofPattern("yyyy-MM-dd['T'][' ']HH:mm[:ss][.SSS][XXX][XX]")
                    .parseBest(text, OffsetDateTime::from, LocalDateTime::from);
            if (t instanceof OffsetDateTime) return ((OffsetDateTime) t).toInstant().toEpochMilli();
            return ((LocalDateTime) t).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new ApiError(400, "time:" + text);
        }
    }

    /** One page of items, sorted by the given field ("-" first for descending); limit 0 is all. */
    static <T> Reply page(Class<T> type, List<T> all, int p, int limit, String order) {
        List<T> items = new ArrayList<>(all);
        if (order != null && !items.isEmpty()) sort(items, order);
        p = Math.max(p, 1);
        int from = limit > 0 ? Math.min((p - 1) * limit, items.size()) : 0;
        int to = limit > 0 ? Math.min(from + limit, items.size()) : items.size();
        Paged<T> paged = new Paged<>();
        paged.items = new ArrayList<>(items.subList(from, to));
        paged.paging = new Paging(p, items.size(), to < items.size());
        return new Reply(Types.newParameterizedType(Paged.class, type), paged);
    }

    static <T> void sort(List<T> items, String order) {
        boolean descending = order.startsWith("-");
        try {
            Field field = items.get(0).getClass().getField(descending ? order.substring(1) : order);
            Comparator<T> comparator = Comparator.comparingDouble(item -> {
                try {
                    return ((Number) field.get(item)).doubleValue();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
            items.sort(descending ? comparator.reversed() : comparator);
        } catch (NoSuchFieldException | ClassCastException ignored) {
            // An order by a field the items lack keeps the stored order.
        }
    }

    static Image image(long id, String url) {
        Image image = new Image();
        image.id = id;
        image.url = url;
        image.mime = "image/jpeg";
        return image;
    }

    /** Keeps an uploaded file and gives the address it is served at. */
    String store(byte[] content) {
        long id = id();
        files.put(id, content);
        return baseUrl + "files/" + id;
    }

    // ---- accounts ----

    UserRec userByAccount(String accountId) {
        for (UserRec u : users.values()) {
            if (u.user.account_id != null && u.user.account_id.equalsIgnoreCase(accountId)) return u;
        }
        return null;
    }

    /** The id and password of a Basic Authorization header. */
    static String[] basic(String header) {
        if (header == null || !header.startsWith("Basic ")) throw new ApiError(401100, "account_id:missing");
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiError(401100, "account_id:unreadable");
        }
        int colon = pair.indexOf(':');
        if (colon <= 0 || !pair.substring(0, colon).matches("[A-Za-z0-9]+")) throw new ApiError(401100, "account_id:invalid");
        return new String[]{pair.substring(0, colon), pair.substring(colon + 1)};
    }

    /** Checks the stored password of a Basic header's account. */
    UserRec checkPassword(String header) {
        String[] credentials = basic(header);
        UserRec u = userByAccount(credentials[0]);
        if (u == null) throw new ApiError(401100, "account_id:not found");
        if (u.user.deleted_at > 0) throw new ApiError(401900, "account_id:no account");
        if (!u.password.equals(credentials[1])) throw new ApiError(401200, "password:not matched");
        return u;
    }

    /** Issues a new access token and Firebase token for the user. */
    Account signIn(UserRec u) {
        Account account = new Account();
        account.auth = new Auth();
        account.auth.access_token = UUID.randomUUID().toString();
        account.auth.firebase_token = firebaseToken(u);
        account.auth.expires = now() + TOKEN_LIFETIME;
        tokens.put(account.auth.access_token, u.user.id);
        tokenExpiry.put(account.auth.access_token, account.auth.expires);
        account.user = refresh(u);
        return account;
    }

    String firebaseToken(UserRec u) {
        return "fb-" + u.user.id + "-" + UUID.randomUUID();
    }

    /** The access token of an Authorization header. */
    static String token(String header) {
        return header.replaceFirst("^(Bearer|Token) ", "").trim();
    }

    /** The user of an access token: 401 without a known token, 800 once it has expired. */
    UserRec authorize(String header) {
        if (header == null) throw new ApiError(401, "authorization:missing");
        String token = token(header);
        Long userId = tokens.get(token);
        UserRec u = userId == null ? null : users.get(userId);
        if (u == null || u.user.deleted_at > 0) throw new ApiError(401, "authorization:unknown");
        if (tokenExpiry.get(token) < now()) throw new ApiError(800, "authorization:expired");
        return u;
    }

    /** Brings the derived fields of the user up to date and returns it. */
    User refresh(UserRec u) {
        int balance = 0;
        for (Cash c : u.cash) balance += c.amount;
        u.user.kakeycash_balance = balance;
        boolean card = false;
        for (CardRec c : u.cards) card |= c.card.valid;
        u.user.creditcard_status = card ? "registered" : "none";
        // The app counts rentals with both fields (the RF card offer, the invite reward).
        int count = 0;
        for (ResRec r : reservations.values()) {
            if (r.user == u && r.r.status == PAST) count++;
        }
        u.user.total_rental_count = count;
        u.user.total_rental = count;
        return u.user;
    }

    void addCash(UserRec u, String action, int amount, long reservationId) {
        Cash c = new Cash();
        c.id = id();
        c.user_id = u.user.id;
        c.action = action;
        c.amount = amount;
        c.reservation_id = reservationId;
        c.created_at = now();
        u.cash.add(c);
        refresh(u);
    }

    // ---- cards and charges ----

    CardRec card(UserRec u, long cardId) {
        for (CardRec c : u.cards) if (c.card.id == cardId && c.card.valid) return c;
        throw new ApiError(401400, "card:not registered");
    }

    Wallet wallet(UserRec u, Long walletId) {
        for (Wallet w : u.user.wallets) if (walletId != null && w.id == walletId) return w;
        return null;
    }

    /** Charges the card, or a wallet card's wallet; null when done, else the decline "code:text". */
    String charge(UserRec u, CardRec card, int amount) {
        if (amount <= 0) return null;
        Wallet wallet = card.card.isWalletCard() ? wallet(u, card.card.wallet_id) : null;
        if (wallet != null) {
            if (wallet.balance < amount) return "pay946:insufficient wallet balance";
            wallet.balance -= amount;
            walletLog(u, wallet, WalletLog.WITHDRAWAL, amount);
            return null;
        }
        if (card.limit < amount) return "pay946:insufficient balance";
        card.limit -= amount;
        return null;
    }

    void refund(UserRec u, CardRec card, int amount) {
        if (amount <= 0) return;
        Wallet wallet = card.card.isWalletCard() ? wallet(u, card.card.wallet_id) : null;
        if (wallet != null) {
            wallet.balance += amount;
            walletLog(u, wallet, WalletLog.DEPOSIT, amount);
        } else {
            card.limit += amount;
        }
    }

    void walletLog(UserRec u, Wallet wallet, String action, int amount) {
        WalletLog log = new WalletLog();
        log.id = id();
        log.wallet_id = wallet.id;
        log.action = action;
        log.amount = amount;
        log.message = action;
        log.created_at = now();
        u.walletLogs.add(log);
    }

    Checkout checkout(ResRec r, int type, CardRec card, int charge) {
        Checkout c = new Checkout();
        c.id = id();
        c.reservation_id = r.r.id;
        c.type = type;
        c.method = "card";
        c.created_at = now();
        c.creditcard = card != null ? card.card : null;
        c.charge = charge;
        c.receipt_issue_url = baseUrl + "receipt/" + c.id;
        r.checkouts.add(c);
        if (r.r.checkout == null) r.r.checkout = c;
        return c;
    }

    /** Charges what is owed after a rental; a declined card leaves an unpaid bill of the type. */
    void chargeOrOwe(ResRec r, int type, int amount, Unpaid detail) {
        if (amount <= 0) return;
        String declined = r.card != null ? charge(r.user, r.card, amount) : "card:none";
        if (declined == null) {
            checkout(r, type == Unpaid.CANCEL ? CHECKOUT_PENALTY : CHECKOUT_RETURN, r.card, amount);
            return;
        }
        BillRec b = newBill(r, amount);
        b.unpaid = detail;
        detail.bill_id = b.bill.id;
        detail.car_model = r.car.car.model != null ? r.car.car.model.name : null;
        detail.amount = amount;
        detail.type = type;
        detail.spot_id = r.r.spot_id;
        detail.failed_at = now();
    }

    BillRec newBill(ResRec r, int total) {
        BillRec b = new BillRec();
        b.bill.id = id();
        b.bill.reservation = r.r;
        b.bill.total = total;
        b.bill.created_at = b.bill.updated_at = now();
        b.bill.expires_at = now() + BILL_LIFETIME;
        b.bill.kakeycash_balance = r.user.user.kakeycash_balance;
        b.res = r;
        bills.put(b.bill.id, b);
        return b;
    }

    BillRec unpaidBill(UserRec u) {
        for (BillRec b : bills.values()) if (b.unpaid != null && !b.paid && b.res.user == u) return b;
        return null;
    }

    // ---- prices and schedules ----

    boolean holiday(LocalDate day) {
        if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) return true;
        for (Holiday h : holidays) if (h.day != null && h.day.startsWith(day.toString())) return true;
        return false;
    }

    /** The price of a rental: the car's hourly rate by 10-minute steps, weekend rate on holidays. */
    Price price(CarRec car, long start, long end) {
        long weekdayTenths = 0, weekendTenths = 0;
        for (long t = start; t < end; t += 10 * MINUTE) {
            LocalDate day = Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate();
            if (holiday(day)) weekendTenths++;
            else weekdayTenths++;
        }
        Price price = new Price();
        price.raw = price.rental = round(weekdayTenths * car.weekday / 6 + weekendTenths * car.weekend / 6);
        price.insurance = round((weekdayTenths + weekendTenths) * car.insurance / 6);
        price.total = price.charge = price.rental + price.insurance;
        price.tags = new ArrayList<>();
        if (weekendTenths > 0) price.tags.add("weekend");
        return price;
    }

    static int round(long won) {
        return (int) (won - won % 10);
    }

    void checkRange(long start, long end) {
        if (start <= 0 || end <= start) throw new ApiError(400, "time:invalid range");
        if (app.configs != null && end - start < app.configs.MINIMUM_RENTAL_DURATION) throw new ApiError(400, "time:too short");
        if (app.configs != null && end - start > app.configs.MAXIMUM_RENTAL_DURATION) throw new ApiError(400, "time:too long");
    }

    boolean holds(ResRec r) {
        if (r.r.status == PENDING) {
            for (BillRec b : bills.values()) if (b.res == r && !b.paid && b.bill.expires_at > now()) return true;
            return false;
        }
        return reservedOrDriving(r);
    }

    /** Whether the reservation is booked or under way. */
    static boolean reservedOrDriving(ResRec r) {
        return r.r.status == RESERVED || r.r.status == DRIVING;
    }

    /**
     * The end of the time a reservation keeps its car: a car not yet back is kept for the next ten
     * minutes, the earliest start the app offers.
     */
    long heldUntil(ResRec r) {
        return r.r.status == DRIVING ? Math.max(r.r.end_at, now() + 10 * MINUTE) : r.r.end_at;
    }

    /** Whether the reservation keeps its car during some of the span. */
    boolean overlaps(ResRec r, long start, long end) {
        return holds(r) && r.r.start_at < end && start < heldUntil(r);
    }

    /** The first reservation on the car that overlaps the span, other than the one given. */
    ResRec conflict(CarRec car, long start, long end, ResRec except) {
        for (ResRec r : reservations.values()) {
            if (r != except && r.car == car && overlaps(r, start, end)) return r;
        }
        return null;
    }

    /** Refuses a span that the user or the car has taken (500401, 500403, 500400). */
    void checkFree(UserRec u, CarRec car, long start, long end, ResRec except) {
        for (ResRec r : reservations.values()) {
            if (r != except && r.user == u && overlaps(r, start, end)) {
                throw new ApiError(500401, "reservation:overlaps your reservation " + r.r.id);
            }
        }
        ResRec taken = conflict(car, start, end, except);
        if (taken != null && taken.r.status == DRIVING && taken.r.end_at < now()) {
            throw new ApiError(500403, "reservation:the car is not back yet");
        }
        if (taken != null) throw new ApiError(500400, "reservation:the car is taken");
    }

    List<Interval> schedule(CarRec car, long from, long until, ResRec except) {
        List<Interval> list = new ArrayList<>();
        for (ResRec r : reservations.values()) {
            if (r != except && r.car == car && overlaps(r, from, until)) {
                list.add(new Interval(r.r.start_at, heldUntil(r)));
            }
        }
        list.sort(Comparator.comparingLong(i -> i.start_at));
        return list;
    }

    ResRec driving(CarRec car) {
        for (ResRec r : reservations.values()) if (r.car == car && r.r.status == DRIVING) return r;
        return null;
    }

    /** A copy of the car for a reply, with its schedule when one is given. */
    Car carView(CarRec c, List<Interval> schedule) {
        Car car = new Car();
        Car s = c.car;
        car.id = s.id;
        car.spot_id = s.spot_id;
        car.spot = s.spot;
        car.model = s.model;
        car.name = s.name;
        car.number = s.number;
        car.options = s.options;
        car.badges = s.badges;
        car.parkinglot = s.parkinglot;
        car.car_charge = s.car_charge;
        car.promotion_text = s.promotion_text;
        car.display_order_in_spot = s.display_order_in_spot;
        car.created_at = s.created_at;
        car.updated_at = s.updated_at;
        car.fuel_percent = s.fuel_percent;
        car.avg_charge_weekday = c.weekday;
        car.avg_charge_weekend = c.weekend;
        ResRec driving = driving(c);
        car.status = driving != null ? Car.STATUS_DRIVING : s.status;
        car.trip_id = s.trip_id;
        car.renter = driving != null ? renter(driving.user) : null;
        car.reservations = schedule;
        return car;
    }

    static Renter renter(UserRec u) {
        Renter renter = new Renter();
        renter.id = u.user.id;
        renter.name = u.user.name;
        renter.phone = u.user.phone;
        return renter;
    }

    // ---- reservations ----

    ResRec newReservation(UserRec u, CarRec car, long start, long end) {
        ResRec r = new ResRec();
        r.user = u;
        r.car = car;
        r.createdAt = now();
        r.r.id = id();
        r.r.number = "R" + r.r.id;
        r.r.spot_id = car.car.spot_id;
        r.r.spot = car.car.spot;
        r.r.start_at = start;
        r.r.end_at = end;
        r.r.renter = renter(u);
        r.r.type = "normal";
        setStatus(r, PENDING);
        reservations.put(r.r.id, r);
        return r;
    }

    void setStatus(ResRec r, int status) {
        r.r.status = status;
        r.r.status_str = status == PENDING ? "pending" : status == RESERVED ? "reserved" : status == DRIVING ? "driving"
                : status == PAST ? "past" : "canceled";
        r.r.updated_at = now();
        String event = status == RESERVED ? "standby" : status == CANCELED ? "canceled" : null;
        if (event != null) feed.reservation(r.r.id, event);
    }

    /** The reservation as replies show it. */
    Reservation view(ResRec r) {
        r.r.assignment = carView(r.car, null);
        // A booked reservation already names the trip its mobile key will open once picked up.
        if (r.r.status == RESERVED) r.r.assignment.trip_id = "trip-" + r.r.id;
        r.r.interval = (r.r.end_at - r.r.start_at) / MINUTE + "m";
        kr.co.priratra.neivee.models.DefectCount count = new kr.co.priratra.neivee.models.DefectCount();
        for (Defect d : r.car.defects) {
            count.total++;
            if (d.reservation_id != null && d.reservation_id == r.r.id) count.by_user++;
        }
        r.r.defects_count = count;
        return r.r;
    }

    ResRec reservation(UserRec u, long id) {
        ResRec r = reservations.get(id);
        if (r == null || r.user != u) throw new ApiError(404, "reservation:not found");
        return r;
    }

    /** The car is handed over: the trip starts and its state goes to the car's feed. */
    void pickup(ResRec r) {
        setStatus(r, DRIVING);
        r.car.car.trip_id = "trip-" + r.r.id;
        r.car.car.status = Car.STATUS_DRIVING;
        r.odometerAtPickup = r.car.odometer;
        r.fuelAtPickup = r.car.car.fuel_percent;
        feed.reservation(r.r.id, "checked_ok", "start");
        feed.trip(r.car);
    }

    /**
     * Moves reservations by the clock, as the service does: a booking whose start has come asks for
     * the departure agreement, and a rental past its end is overdue. Each step is written once.
     */
    synchronized void clock() {
        long now = now();
        for (ResRec r : reservations.values()) {
            String step = r.r.status == RESERVED && r.r.start_at <= now ? "agreement_requested"
                    : r.r.status == DRIVING && r.r.end_at < now ? "delayed" : null;
            if (step != null && !step.equals(r.clockStep)) feed.reservation(r.r.id, r.clockStep = step);
        }
    }

    void notifyWaitings(CarRec car) {
        for (ReservationWaiting w : waitings.values()) {
            if (w.car_id == car.car.id && conflict(car, w.start_at, w.end_at, null) == null) {
                w.available = ReservationWaiting.AVAILABLE;
                w.notified = 1;
            }
        }
    }

    // ---- the devices ----

    /** The car's unit reports a drive: the odometer goes up and the fuel level changes. */
    public synchronized void driveCar(long carId, int km, int fuelPercent) {
        CarRec car = cars.get(carId);
        car.odometer += km;
        car.car.fuel_percent = (short) fuelPercent;
        feed.trip(car);
    }

    /** The car's unit reports the charging plug put in or taken out. */
    public synchronized void plugCharger(long carId, boolean plugged) {
        CarRec car = cars.get(carId);
        car.chargerConn = plugged ? 1 : 0;
        feed.trip(car);
    }

    /**
     * The RF card reader reports a card touched during the user's registration session: the first
     * touch answers the first random, the second (after the app confirmed) registers the card if
     * it is the same card, else it reports a mismatch.
     */
    public synchronized void touchRfCard(long userId, String cardSerial) {
        UserRec u = users.get(userId);
        RfcardSession s = u.rfSession;
        if (s == null || s.expires_at < now()) return;
        if (u.rfFirstSerial == null) {
            u.rfFirstSerial = cardSerial;
            feed.rfcard(s.session_id, "stage1", s.random1);
        } else if (s.random2 != null && u.rfFirstSerial.equals(cardSerial)) {
            u.user.rfcard_serial = cardSerial;
            u.user.rfcard_name = s.name;
            u.rfSession = null;
            feed.rfcard(s.session_id, "stage2", s.random2);
        } else if (s.random2 != null) {
            feed.rfcard(s.session_id, "match_failed", cardSerial);
        }
    }
}
