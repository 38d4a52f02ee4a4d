/*
 * Part of the backend stand-in (see BackendServer): bills made from products and paid by card,
 * cash and coupon; reservations, their status, changes of times, cancellation with penalties,
 * the waiting list, departure (key, pickup, fuel agreement), return with its extra charges, and
 * unpaid bills with their repayment.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import backend.Backend.BillRec;
import backend.Backend.CardRec;
import backend.Backend.CarRec;
import backend.Backend.ProductRec;
import backend.Backend.ResRec;
import backend.Backend.UserRec;
import backend.BackendServer.ApiError;
import kr.co.priratra.neivee.models.Changeable;
import kr.co.priratra.neivee.models.ChangedPrice;
import kr.co.priratra.neivee.models.Charge;
import kr.co.priratra.neivee.models.Checkout;
import kr.co.priratra.neivee.models.CheckoutResult;
import kr.co.priratra.neivee.models.Config;
import kr.co.priratra.neivee.models.Coupon;
import kr.co.priratra.neivee.models.CouponBox;
import kr.co.priratra.neivee.models.Cash;
import kr.co.priratra.neivee.models.Delay;
import kr.co.priratra.neivee.models.Fuel;
import kr.co.priratra.neivee.models.Fuels;
import kr.co.priratra.neivee.models.Meter;
import kr.co.priratra.neivee.models.Payment;
import kr.co.priratra.neivee.models.Penalty;
import kr.co.priratra.neivee.models.Price;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.ReservationChange;
import kr.co.priratra.neivee.models.ReservationStatusBrief;
import kr.co.priratra.neivee.models.ReservationWaiting;
import kr.co.priratra.neivee.models.ReturnItem;
import kr.co.priratra.neivee.models.ReturnType;
import kr.co.priratra.neivee.models.Toll;
import kr.co.priratra.neivee.models.Unpaid;
import kr.co.priratra.neivee.models.UnpaidDetail;

import static backend.Backend.DRIVING;
import static backend.Backend.HOUR;
import static backend.Backend.MINUTE;
import static backend.Backend.PENDING;
import static backend.Backend.RESERVED;

final class ReservationRoutes {
    static final long GRACE = 10 * MINUTE, KEY_AHEAD = 15 * MINUTE;
    static final int MAX_WAITINGS = 3;

    private ReservationRoutes() {
    }

    static void register(BackendServer s, Backend b) {
        // A bill holds the product's car and span for its lifetime, once nothing overlaps. It
        // replaces the user's unpaid booking of an overlapping span, whose checkout failed: the
        // app pays again with a new bill and cancels a failed one only when its screen closes.
        s.route("POST", "bill/newone", c -> {
            UserRec u = c.user();
            ProductRec p = b.products.get(c.required("pkey"));
            if (p == null || p.userId != u.user.id) throw new ApiError(404, "pkey:not found");
            if (p.expires < Backend.now()) throw new ApiError(500295, "pkey:expired");
            if (b.unpaidBill(u) != null) throw new ApiError(401400, "unpaid:pay the unpaid bill first");
            if (!u.user.isLicenseVerified()) throw new ApiError(409, "license:not verified");
            if (!UserRoutes.verifiedSpot(u, p.car.car.spot_id)) throw new ApiError(409, "spot:not verified");
            for (ResRec r : b.reservations.values()) {
                if (r.user == u && r.r.status == PENDING && b.overlaps(r, p.start, p.end)) b.setStatus(r, Backend.CANCELED);
            }
            b.checkFree(u, p.car, p.start, p.end, null);
            b.products.remove(c.required("pkey"));
            ResRec r = b.newReservation(u, p.car, p.start, p.end);
            r.rental = p.price.rental;
            r.insurance = p.price.insurance;
            BillRec bill = b.newBill(r, p.price.total);
            bill.bill.type = Backend.CHECKOUT_PAY;
            bill.bill.items = charge(r, p.price.rental, p.price.insurance);
            b.view(r);
            return bill.bill;
        });
        s.route("PUT", "bill/{id}/checkout", c -> {
            UserRec u = c.user();
            BillRec bill = b.bills.get(c.id("id"));
            if (bill == null || bill.res.user != u || bill.unpaid != null) throw new ApiError(404, "bill:not found");
            if (bill.paid) throw new ApiError(409, "bill:already paid");
            if (bill.bill.expires_at < Backend.now()) throw new ApiError(500295, "bill:expired");
            ResRec r = bill.res;
            if (bill.bill.type == Backend.CHECKOUT_CHANGE) checkChange(b, r, bill.toStart, bill.toEnd);
            else if (r.r.status != PENDING) throw new ApiError(500295, "bill:the reservation was canceled");
            CardRec card = b.card(u, c.number("cid"));
            CouponBox box = coupon(u, c.string("coupon_id"), r);
            int discount = box == null ? 0 : Math.min(discount(box.coupon, bill.bill.total), bill.bill.total);
            int cash = Math.abs(c.integer("kakeycash_apply", 0));
            if (cash > u.user.kakeycash_balance) throw new ApiError(401800, "kakeycash:not enough");
            cash = Math.min(cash, bill.bill.total - discount);
            int toCard = bill.bill.total - discount - cash;
            if (cash > 0 && toCard > 0 && toCard < kr.co.priratra.neivee.models.Bill.MIN_CARD_PAYMENT_VALUE) {
                throw new ApiError(401801, "kakeycash:leaves less than the minimum card charge");
            }
            String declined = b.charge(u, card, toCard);
            if (declined != null) throw new ApiError(402, declined);

            bill.paid = true;
            if (cash > 0) b.addCash(u, Cash.PAYOFF, -cash, r.r.id);
            if (box != null) {
                box.remains--;
                box.reservation_id = r.r.id;
                r.coupon = box;
            }
            r.cash += cash;
            r.cardPaid += toCard;
            r.discount += discount;
            r.card = card;
            CheckoutResult result = new CheckoutResult();
            result.checkout = b.checkout(r, bill.bill.type, card, toCard);
            if (bill.bill.type == Backend.CHECKOUT_CHANGE) {
                ReservationChange change = new ReservationChange();
                change.id = b.id();
                change.reservation_id = r.r.id;
                change.checkout_id = result.checkout.id;
                change.from_start_at = r.r.start_at;
                change.from_end_at = r.r.end_at;
                change.to_start_at = bill.toStart;
                change.to_end_at = bill.toEnd;
                change.created_at = Backend.now();
                r.changes.add(change);
                r.r.start_at = bill.toStart;
                r.r.end_at = bill.toEnd;
                r.rental += bill.bill.items.rental;
                r.insurance += bill.bill.items.insurance;
                b.notifyWaitings(r.car);
            } else {
                b.setStatus(r, RESERVED);
            }
            result.reservation = view(b, r);
            return result;
        });

        s.route("GET", "user/{id}/bill/unpaid", c -> {
            BillRec bill = b.unpaidBill(c.self("id"));
            return bill != null ? bill.unpaid : new Unpaid();
        });
        s.route("POST", "user/{id}/bill/{bill_id}/repay", c -> {
            UserRec u = c.self("id");
            BillRec bill = b.bills.get(c.id("bill_id"));
            if (bill == null || bill.unpaid == null || bill.res.user != u) throw new ApiError(404, "bill:not found");
            if (bill.paid) throw new ApiError(409, "bill:already paid");
            CardRec card = b.card(u, c.number("card_id"));
            String declined = b.charge(u, card, bill.bill.total);
            if (declined != null) throw new ApiError(402, declined);
            bill.paid = true;
            b.checkout(bill.res, Backend.CHECKOUT_REPAY, card, bill.bill.total);
            return null;
        });

        s.route("GET", "reservation/now", c -> {
            UserRec u = c.user();
            ResRec now = null;
            for (ResRec r : b.reservations.values()) {
                if (r.user == u && Backend.reservedOrDriving(r) && (now == null || r.r.start_at < now.r.start_at)) now = r;
            }
            return now != null ? view(b, now) : new Reservation();
        });
        s.route("GET", "reservation/waitings", c -> {
            UserRec u = c.user();
            List<ReservationWaiting> list = new ArrayList<>();
            for (ReservationWaiting w : b.waitings.values()) {
                if (w.user_id == u.user.id) list.add(view(b, w));
            }
            return c.page(ReservationWaiting.class, list);
        });
        s.route("POST", "reservation/waiting", c -> {
            UserRec u = c.user();
            CarRec car = CarRoutes.car(b, c.number("car_id"));
            long start = c.number("start_at"), end = c.number("end_at");
            b.checkRange(start, end);
            int count = 0;
            for (ReservationWaiting w : b.waitings.values()) {
                if (w.user_id != u.user.id) continue;
                if (w.car_id == car.car.id && w.start_at == start && w.end_at == end) throw new ApiError(401211, "waiting:already registered");
                count++;
            }
            if (count >= MAX_WAITINGS) throw new ApiError(401210, "waiting:at most " + MAX_WAITINGS);
            ReservationWaiting w = new ReservationWaiting();
            w.id = b.id();
            w.user_id = u.user.id;
            w.car_id = car.car.id;
            w.start_at = start;
            w.end_at = end;
            w.valid = 1;
            b.waitings.put(w.id, w);
            return view(b, w);
        });
        s.route("DELETE", "reservation/waiting/{id}", c -> {
            UserRec u = c.user();
            ReservationWaiting w = b.waitings.get(c.id("id"));
            if (w == null || w.user_id != u.user.id) throw new ApiError(404, "waiting:not found");
            b.waitings.remove(w.id);
            return null;
        });
        s.route("GET", "reservations", c -> {
            UserRec u = c.user();
            String status = c.string("status");
            List<Reservation> list = new ArrayList<>();
            for (ResRec r : b.reservations.values()) {
                if (r.user != u || r.checkouts.isEmpty()) continue;
                boolean match = status == null || status.equals(r.r.status_str)
                        || Reservation.STATUS_DRIVING_OR_RESERVED.equals(status) && Backend.reservedOrDriving(r);
                if (match) list.add(view(b, r));
            }
            return c.page(Reservation.class, list);
        });

        s.route("GET", "reservation/{id}", c -> view(b, b.reservation(c.user(), c.id("id"))));
        s.route("GET", "reservation/{id}/detail", c -> view(b, b.reservation(c.user(), c.id("id"))));
        s.route("GET", "reservation/{id}/status", c -> {
            ResRec r = b.reservation(c.user(), c.id("id"));
            ReservationStatusBrief brief = new ReservationStatusBrief();
            brief.status = r.r.status;
            brief.start_at = r.r.start_at;
            brief.end_at = r.r.end_at;
            return brief;
        });
        s.route("GET", "reservation/{id}/checkouts", c -> BackendServer.list(Checkout.class, b.reservation(c.user(), c.id("id")).checkouts));
        s.route("GET", "reservation/{id}/changes", c -> BackendServer.list(ReservationChange.class, b.reservation(c.user(), c.id("id")).changes));

        // How far the start may move forward and the end be extended, between the car's other bookings.
        s.route("GET", "reservation/{id}/changable", c -> {
            ResRec r = b.reservation(c.user(), c.id("id"));
            changeable(r);
            Changeable limits = new Changeable();
            limits.start_limit = r.r.status == DRIVING ? r.r.start_at : Math.max(Backend.now() - Backend.now() % (10 * MINUTE) + 10 * MINUTE, r.r.start_at - Backend.DAY);
            limits.end_limit = r.r.end_at + maxExtend(b);
            for (ResRec other : b.reservations.values()) {
                if (other == r || other.car != r.car || !b.holds(other)) continue;
                if (b.heldUntil(other) <= r.r.start_at) limits.start_limit = Math.max(limits.start_limit, b.heldUntil(other));
                if (other.r.start_at >= r.r.end_at) limits.end_limit = Math.min(limits.end_limit, other.r.start_at);
            }
            limits.start_limit = Math.min(limits.start_limit, r.r.start_at);
            return limits;
        });
        s.route("GET", "reservation/{id}/change/car_charge", c -> {
            ResRec r = b.reservation(c.user(), c.id("id"));
            long start = or(c.time("to_start_at"), r.r.start_at), end = or(c.time("to_end_at"), r.r.end_at);
            b.checkRange(start, end);
            ChangedPrice changed = new ChangedPrice();
            changed.start_at = start;
            changed.end_at = end;
            changed.price = difference(b, r, start, end);
            return changed;
        });
        s.route("GET", "reservation/{id}/change/acceptable", c -> {
            ResRec r = b.reservation(c.user(), c.id("id"));
            checkChange(b, r, or(c.time("to_start_at"), r.r.start_at), or(c.time("to_end_at"), r.r.end_at));
            return null;
        });
        s.route("POST", "reservation/{id}/change/bill", c -> {
            ResRec r = b.reservation(c.user(), c.id("id"));
            long start = or(c.time("to_start_at"), r.r.start_at), end = or(c.time("to_end_at"), r.r.end_at);
            checkChange(b, r, start, end);
            Price price = difference(b, r, start, end);
            BillRec bill = b.newBill(r, Math.max(price.total, 0));
            bill.bill.type = Backend.CHECKOUT_CHANGE;
            bill.bill.items = charge(r, price.rental, price.insurance);
            bill.toStart = start;
            bill.toEnd = end;
            return bill.bill;
        });

        s.route("GET", "reservation/{id}/penalty", c -> {
            Penalty penalty = new Penalty();
            penalty.penalty = penalty(b, b.reservation(c.user(), c.id("id")));
            return penalty;
        });
        s.route("DELETE", "reservation/{id}", c -> {
            ResRec r = b.reservation(c.user(), c.id("id"));
            if (r.r.status == PENDING) {
                b.setStatus(r, Backend.CANCELED);
                return null;
            }
            if (r.r.status != RESERVED) throw new ApiError(409, "reservation:can't be canceled now");
            int penalty = penalty(b, r), fromCard = Math.min(penalty, r.cardPaid), fromCash = Math.min(penalty - fromCard, r.cash);
            if (r.card != null) b.refund(r.user, r.card, r.cardPaid - fromCard);
            if (r.cash - fromCash > 0) b.addCash(r.user, Cash.REFUND, r.cash - fromCash, r.r.id);
            if (r.coupon != null) {
                r.coupon.remains++;
                r.coupon.reservation_id = null;
            }
            for (Checkout checkout : r.checkouts) checkout.canceled_at = Backend.now();
            if (fromCard > 0) b.checkout(r, Backend.CHECKOUT_PENALTY, r.card, fromCard);
            r.cardPaid = fromCard;
            r.cash = fromCash;
            r.penalty = penalty;
            UnpaidDetail owed = new UnpaidDetail();
            owed.penalty = penalty - fromCard - fromCash;
            b.chargeOrOwe(r, Unpaid.CANCEL, owed.penalty, unpaid(owed));
            r.r.canceled_at = Backend.now();
            b.setStatus(r, Backend.CANCELED);
            b.notifyWaitings(r.car);
            return null;
        });

        // Departure: the key may be issued and the car picked up from shortly before the start.
        s.route("GET", "reservation/{id}/key", c -> {
            ResRec r = departing(b, b.reservation(c.user(), c.id("id")));
            b.feed.reservation(r.r.id, "key_issued");
            return null;
        });
        s.route("POST", "reservation/{id}/pickup", c -> {
            b.pickup(departing(b, b.reservation(c.user(), c.id("id"))));
            return null;
        });
        s.route("POST", "reservation/{id}/agreement", c -> {
            ResRec r = b.reservation(c.user(), c.id("id"));
            if (!Backend.reservedOrDriving(r)) throw new ApiError(409, "reservation:not departing");
            r.r.check_fuel_percent = (short) c.integer("fuel_percent", 0);
            return view(b, r);
        });

        s.route("GET", "reservation/{id}/return", c -> returnItem(b, returning(b, b.reservation(c.user(), c.id("id")))));
        s.route("POST", "reservation/{id}/return", c -> {
            ResRec r = returning(b, b.reservation(c.user(), c.id("id")));
            if (r.car.doorLock != 0 || r.car.door != 0) throw new ApiError(409, "door:close and lock the car first");
            ReturnItem item = returnItem(b, r);
            if (item.is_ev && r.car.chargerConn == 0) throw new ApiError(409, "charger:plug the car in first");
            UnpaidDetail owed = new UnpaidDetail();
            owed.rental = item.delay.rental;
            owed.insurance = item.delay.insurance;
            owed.penalty = item.delay.penalty;
            owed.meter = item.meter.charge;
            b.chargeOrOwe(r, Unpaid.RETURN, item.delay.total + item.meter.charge, unpaid(owed));
            if (item.fuel_reward > 0) b.addCash(r.user, Cash.FUEL_REWARD, item.fuel_reward, r.r.id);
            r.r.returns = item;
            r.r.return_type = item.delay.total > 0 ? ReturnType.TYPE_MANNED : ReturnType.TYPE_UNMANNED;
            b.setStatus(r, Backend.PAST);
            b.feed.reservation(r.r.id, item.delay.total > 0 ? "returned_delayed" : "returned_normal");
            b.feed.trip(r.car);
            r.car.car.trip_id = null;
            r.car.car.status = 0;
            b.refresh(r.user);
            b.notifyWaitings(r.car);
            ReturnType type = new ReturnType();
            type.return_type = r.r.return_type;
            return type;
        });

        s.route("GET", "receipt/{id}", c -> {
            long id = c.id("id");
            for (ResRec r : b.reservations.values()) {
                for (Checkout checkout : r.checkouts) {
                    if (checkout.id == id) {
                        return BackendServer.html("Receipt " + id, "Reservation " + r.r.number,
                                (checkout.creditcard != null ? checkout.creditcard.name : "") + ": " + checkout.charge);
                    }
                }
            }
            throw new ApiError(404, "receipt:not found");
        });
    }

    static long or(long value, long fallback) {
        return value > 0 ? value : fallback;
    }

    static Charge charge(ResRec r, int rental, int insurance) {
        Charge charge = new Charge();
        charge.spot_id = r.r.spot_id;
        charge.rental_raw = charge.rental = rental;
        charge.insurance = insurance;
        return charge;
    }

    static Unpaid unpaid(UnpaidDetail items) {
        Unpaid unpaid = new Unpaid();
        unpaid.items = items;
        return unpaid;
    }

    static Reservation view(Backend b, ResRec r) {
        Reservation view = b.view(r);
        Payment p = new Payment();
        p.id = r.r.id;
        p.reservation_id = r.r.id;
        p.rental = r.rental;
        p.insurance = r.insurance;
        p.coupon = r.discount;
        p.kakeycash_used = r.cash;
        p.cancel_penalty = r.penalty;
        if (r.r.returns != null) {
            p.delay_penalty = r.r.returns.delay.penalty;
            p.meter = r.r.returns.meter.charge;
        }
        p.total = r.rental + r.insurance + p.delay_penalty + p.meter;
        p.charge = r.cardPaid;
        p.created_at = r.createdAt;
        p.updated_at = r.r.updated_at;
        view.payment = p;
        return view;
    }

    /** The waiting as replies show it: with its car, and available while nothing holds the car in its span. */
    static ReservationWaiting view(Backend b, ReservationWaiting w) {
        CarRec car = b.cars.get(w.car_id);
        w.available = b.conflict(car, w.start_at, w.end_at, null) == null ? ReservationWaiting.AVAILABLE : ReservationWaiting.WAITING;
        w.car = b.carView(car, null);
        return w;
    }

    static long maxExtend(Backend b) {
        Config config = b.app.configs;
        return config != null && config.MAXIMUM_EXTEND_DURATION > 0 ? config.MAXIMUM_EXTEND_DURATION : Backend.DAY;
    }

    /** 500404 when the reservation can't change any more, 500100 when its car is overdue. */
    static void changeable(ResRec r) {
        if (!Backend.reservedOrDriving(r)) throw new ApiError(500404, "reservation:no longer changeable");
        if (r.r.status == DRIVING && r.r.end_at < Backend.now()) throw new ApiError(500100, "reservation:overdue");
    }

    /** A change keeps a started rental's start and must not meet the car's other bookings (500406). */
    static void checkChange(Backend b, ResRec r, long start, long end) {
        changeable(r);
        if (r.r.status == DRIVING && start != r.r.start_at) throw new ApiError(500404, "start_at:the rental has started");
        if (start < Backend.now() - 10 * MINUTE && start != r.r.start_at) throw new ApiError(500404, "start_at:in the past");
        if (end - r.r.end_at > maxExtend(b)) throw new ApiError(500406, "end_at:beyond the longest extension");
        b.checkRange(start, end);
        if (b.conflict(r.car, start, end, r) != null) throw new ApiError(500406, "reservation:the car is taken then");
    }

    static Price difference(Backend b, ResRec r, long start, long end) {
        Price price = b.price(r.car, start, end);
        price.rental -= r.rental;
        price.raw = price.rental;
        price.insurance -= r.insurance;
        price.total = price.charge = price.rental + price.insurance;
        return price;
    }

    /**
     * Free within 10 minutes of booking or 3 hours ahead (as the app's checkout tells); 10% within
     * 3 hours, 30% within an hour.
     */
    static int penalty(Backend b, ResRec r) {
        long now = Backend.now();
        if (r.r.status != RESERVED || now - r.createdAt < Config.MIN_CANCEL_TIME) return 0;
        long ahead = r.r.start_at - now;
        int price = r.rental + r.insurance;
        if (ahead >= 3 * HOUR) return 0;
        return Backend.round(price * (ahead >= HOUR ? 10 : 30) / 100);
    }

    /** The coupon box applied to a bill: the caller's, not used up, valid, for this spot and model. */
    static CouponBox coupon(UserRec u, String id, ResRec r) {
        if (id == null || "0".equals(id)) return null;
        for (CouponBox box : u.boxes) {
            if (String.valueOf(box.id).equals(id)) {
                boolean valid = box.remains > 0 && Backend.inWindow(box.valid_from, box.valid_until)
                        && (box.appliesToAllSpots() || box.appliesToSpot(r.r.spot_id))
                        && (box.appliesToAllCarModels() || r.car.car.model != null && box.appliesToCarModel(r.car.car.model.id));
                if (!valid) throw new ApiError(409, "coupon:not applicable");
                return box;
            }
        }
        throw new ApiError(409, "coupon:not found");
    }

    /**
     * A rate coupon takes its share of the fee (rental and insurance, the price the app shows) to
     * the 10 won, up to its cap; else its amount, once the fee reaches its minimum purchase.
     */
    static int discount(Coupon coupon, int fee) {
        if (coupon.discount_type == Coupon.DISCOUNT_RATE_TYPE) {
            int discount = Backend.round((long) (fee * coupon.discount_rate));
            return coupon.discount_max_amount > 0 ? Math.min(discount, coupon.discount_max_amount) : discount;
        }
        if (fee < coupon.discount_min_purchase) throw new ApiError(409, "coupon:below the minimum purchase");
        return coupon.discount_amount;
    }

    static ResRec departing(Backend b, ResRec r) {
        if (r.r.status != RESERVED) throw new ApiError(409, "reservation:not waiting for departure");
        if (Backend.now() < r.r.start_at - KEY_AHEAD) throw new ApiError(409, "reservation:too early to depart");
        if (Backend.now() >= r.r.end_at) throw new ApiError(409, "reservation:already over");
        return r;
    }

    static ResRec returning(Backend b, ResRec r) {
        if (r.r.status != DRIVING) throw new ApiError(409, "reservation:not driving");
        return r;
    }

    /** What a return now comes to: the delay past the end, the distance driven and fuel rewards. */
    static ReturnItem returnItem(Backend b, ResRec r) {
        ReturnItem item = new ReturnItem();
        long now = Backend.now();
        item.id = r.r.id;
        item.reservation_id = r.r.id;
        item.returned_at = now;
        item.end_at = r.r.end_at;
        // The renter's rentals with this one, as the invite reward after the return counts them.
        item.total_rental = b.refresh(r.user).total_rental + 1;
        item.delay = new Delay();
        if (now > r.r.end_at + GRACE) {
            Price late = b.price(r.car, r.r.end_at, now);
            item.delay.rental = late.rental;
            item.delay.insurance = late.insurance;
            item.delay.penalty = Backend.round(late.rental / 2);
            item.delay.total = late.rental + late.insurance + item.delay.penalty;
        }
        item.meter = new Meter();
        item.meter.checked = r.odometerAtPickup;
        item.meter.current = r.car.odometer;
        item.meter.diff = r.car.odometer - r.odometerAtPickup;
        item.meter.charge_per_km = r.car.car.model != null ? r.car.car.model.charge_per_km : 0;
        item.meter.charge = item.meter.diff * item.meter.charge_per_km;
        item.fuel = new Fuels();
        item.fuel.checked = fuel(r.fuelAtPickup);
        item.fuel.current = fuel(r.car.car.fuel_percent);
        if (b.app.fuel_reward != null && r.car.car.fuel_percent - r.fuelAtPickup >= b.app.fuel_reward.required_gain_percent
                && b.app.fuel_reward.required_gain_percent > 0) {
            item.fuel_reward = b.app.fuel_reward.reward_amount;
        }
        item.kakeycash_earned = item.fuel_reward;
        item.is_ev = r.car.car.model != null && "electric".equals(r.car.car.model.fuel);
        item.toll = new ArrayList<Toll>();
        return item;
    }

    static Fuel fuel(int percent) {
        Fuel fuel = new Fuel();
        fuel.percent = (short) percent;
        return fuel;
    }
}
