/*
 * Part of the backend stand-in (see BackendServer): spots and their notices, banners, the page
 * for applying for the service, and cars with schedules, car models, prices and products, car location and fuel, defects with uploaded
 * photos, return notices, and the trip commands (door, hazard, charging) that change the car.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import backend.Backend.CarRec;
import backend.Backend.ProductRec;
import backend.Backend.ResRec;
import backend.Backend.UserRec;
import backend.BackendServer.ApiError;
import kr.co.priratra.neivee.models.Banner;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.CarLocation;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Defect;
import kr.co.priratra.neivee.models.Fuel;
import kr.co.priratra.neivee.models.Insurance;
import kr.co.priratra.neivee.models.Interval;
import kr.co.priratra.neivee.models.Lock;
import kr.co.priratra.neivee.models.Notice;
import kr.co.priratra.neivee.models.Product;
import kr.co.priratra.neivee.models.TotalPrice;
import kr.co.priratra.neivee.models.User;

final class CarRoutes {
    private CarRoutes() {
    }

    static void register(BackendServer s, Backend b) {
        s.route("GET", "spot/{id}/notices", c -> c.page(Notice.class, spotList(b.notices, c.id("id"))));
        s.route("GET", "notice/{id}", c -> {
            for (List<Notice> list : b.notices.values()) {
                for (Notice n : list) if (n.id == c.id("id")) return BackendServer.html(n.title, n.desc);
            }
            throw new ApiError(404, "notice:not found");
        });
        s.route("GET", "spot/{id}/banners", c -> {
            List<Banner> valid = new ArrayList<>();
            for (Banner banner : spotList(b.banners, c.id("id"))) {
                if (Backend.inWindow(banner.valid_from, banner.valid_until)) valid.add(banner);
            }
            return c.page(Banner.class, valid);
        });
        s.route("GET", "banner/{id}", c -> {
            for (List<Banner> list : b.banners.values()) {
                for (Banner banner : list) if (banner.id == c.id("id")) return BackendServer.html(banner.title, banner.subtitle);
            }
            throw new ApiError(404, "banner:not found");
        });
        s.route("GET", "service/apply", c -> BackendServer.html("Apply for the service",
                "Write to us with your building's address, and we will get in touch about bringing cars there."));
        // The spot's cars, each with what is reserved from the start of the asked day for two days.
        s.route("GET", "spot/{id}/cars/schedules", c -> {
            long spotId = c.id("id");
            if (!b.spots.containsKey(spotId)) throw new ApiError(404, "spot:not found");
            long start = c.time("start_at");
            if (start == 0) start = Backend.now();
            long day = java.time.Instant.ofEpochMilli(start).atZone(java.time.ZoneId.systemDefault()).toLocalDate()
                    .atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            List<Car> list = new ArrayList<>();
            for (CarRec car : b.cars.values()) {
                if (car.car.spot_id == spotId) list.add(b.carView(car, b.schedule(car, day, day + 2 * Backend.DAY, null)));
            }
            return c.page(Car.class, list);
        });
        s.route("GET", "spot/{id}/charges", c -> {
            StringBuilder page = new StringBuilder("<html><body><table><tr><th>Car</th><th>Weekday</th><th>Weekend</th><th>Insurance</th></tr>");
            for (CarRec car : b.cars.values()) {
                if (car.car.spot_id != c.id("id")) continue;
                page.append("<tr><td>").append(car.car.name).append("</td><td>").append(car.weekday).append(" / h</td><td>")
                        .append(car.weekend).append(" / h</td><td>").append(car.insurance).append(" / h</td></tr>");
            }
            return page.append("</table></body></html>").toString();
        });
        s.route("GET", "car/models", c -> {
            String type = c.string("type");
            List<CarModel> list = new ArrayList<>();
            for (CarModel m : b.models.values()) if (type == null || type.equals(m.type)) list.add(m);
            return c.page(CarModel.class, list, 0, c.string("order"));
        });

        s.route("GET", "car/models/{id}/manual", c -> {
            CarModel m = b.models.get(c.id("id"));
            if (m == null) throw new ApiError(404, "model:not found");
            return BackendServer.html(m.name, m.seats + " seats, " + m.fuel_display + ", " + m.transmission);
        });

        s.route("GET", "car/{id}/schedules", c -> {
            CarRec car = car(b, c.id("id"));
            long start = c.time("start_at");
            if (start == 0) start = Backend.now();
            return BackendServer.list(Interval.class, b.schedule(car, start, start + 30 * Backend.DAY, null));
        });
        s.route("GET", "car/{id}/price", c -> {
            CarRec car = car(b, c.id("id"));
            long start = c.time("start_at"), end = c.time("end_at");
            b.checkRange(start, end);
            TotalPrice total = new TotalPrice();
            total.total_price = b.price(car, start, end).total;
            return total;
        });
        // A product is the priced offer of the car for the span; its key makes the bill.
        s.route("GET", "car/{id}/product", c -> {
            UserRec u = c.user();
            CarRec car = car(b, c.id("id"));
            ProductRec p = new ProductRec();
            p.car = car;
            p.start = c.time("start_at");
            p.end = c.time("end_at");
            b.checkRange(p.start, p.end);
            if (p.start < Backend.now() - 10 * Backend.MINUTE) throw new ApiError(400, "start_at:in the past");
            p.userId = u.user.id;
            p.price = b.price(car, p.start, p.end);
            p.expires = Backend.now() + Backend.BILL_LIFETIME;
            Product product = new Product();
            product.pkey = "pk-" + b.id();
            product.model = car.car.model;
            product.parkinglot = car.car.parkinglot;
            product.renter = Backend.renter(u);
            product.price = p.price;
            product.insurance = new Insurance();
            product.insurance.id = 1;
            product.insurance.name = "Basic cover";
            product.insurance.charge = p.price.insurance;
            b.products.put(product.pkey, p);
            return product;
        });
        s.route("GET", "car/{id}/location", c -> {
            CarRec car = car(b, c.id("id"));
            CarLocation location = new CarLocation();
            location.id = car.car.id;
            location.car_id = car.car.id;
            location.desc = car.car.parkinglot != null ? car.car.parkinglot.getFullName() : null;
            location.html = car.location;
            location.created_at = location.updated_at = car.car.updated_at;
            return location;
        });
        s.route("GET", "car/{id}/fuel", c -> {
            CarRec car = car(b, c.id("id"));
            Fuel fuel = new Fuel();
            fuel.percent = car.car.fuel_percent;
            fuel.full = car.car.model != null ? car.car.model.fuel_tank : 0;
            fuel.liter = fuel.remain = fuel.full * fuel.percent / 100f;
            return fuel;
        });
        s.route("GET", "car/{id}/charges", c -> {
            CarRec car = car(b, c.id("id"));
            return "<html><body><table><tr><th>Weekday</th><td>" + car.weekday + " / h</td></tr><tr><th>Weekend</th><td>"
                    + car.weekend + " / h</td></tr><tr><th>Insurance</th><td>" + car.insurance + " / h</td></tr></table></body></html>";
        });

        s.route("GET", "car/{id}/defect_list", c -> {
            CarRec car = car(b, c.id("id"));
            String position = c.string("position"), rcond = c.string("rcond"), rid = c.string("rid");
            List<Defect> list = new ArrayList<>();
            for (Defect d : car.defects) {
                boolean same = rid != null && d.reservation_id != null && d.reservation_id == Long.parseLong(rid);
                if (position != null && !position.equals(d.position)) continue;
                if (rid != null && (Defect.RID_NE.equals(rcond) ? same : !same)) continue;
                list.add(d);
            }
            return c.page(Defect.class, list);
        });
        s.route("POST", "car/{id}/defect", c -> {
            UserRec u = c.user();
            CarRec car = car(b, c.id("id"));
            ResRec r = b.reservation(u, c.number("reservation_id"));
            if (r.car != car) throw new ApiError(404, "reservation:not for this car");
            Defect d = new Defect();
            d.id = b.id();
            d.car_id = car.car.id;
            d.reservation_id = r.r.id;
            d.position = c.required("position");
            byte[] file = c.files.get("file");
            if (file != null) d.image = Backend.image(b.id(), b.store(file));
            d.uploader = new User();
            d.uploader.id = u.user.id;
            d.uploader.name = u.user.name;
            d.created_at = Backend.now();
            car.defects.add(d);
            return null;
        });
        // Asks the renter who has the car to bring it back: 401220 none has it, 401221 asked before.
        s.route("POST", "car/{id}/return/notification", c -> {
            UserRec u = c.user();
            ResRec r = b.driving(car(b, c.id("id")));
            if (r == null || r.user == u) throw new ApiError(401220, "car:just returned");
            if (!r.returnNotifiers.add(u.user.id)) throw new ApiError(401221, "notification:already sent");
            return null;
        });

        s.route("PUT", "trip/{id}/door", c -> {
            CarRec car = trip(b, c.user(), c.params.get("id"));
            car.doorLock = c.json(Lock.class).lock ? 0 : 1;
            b.feed.trip(car);
            return null;
        });
        s.route("PUT", "trip/{id}/hazard", c -> {
            trip(b, c.user(), c.params.get("id")).hazardAt = Backend.now();
            return null;
        });
        s.route("GET", "trip/{id}/charge_state", c -> {
            if (trip(b, c.user(), c.params.get("id")).chargerConn == 0) throw new ApiError(409, "charger:not connected");
            return null;
        });

        s.route("GET", "files/{id}", c -> {
            // An image address may end in "=s<size>", the size the app asks for; the file is served as stored.
            c.params.put("id", c.params.get("id").replaceFirst("=s\\d+$", ""));
            byte[] file = b.files.get(c.id("id"));
            if (file == null) throw new ApiError(404, "file:not found");
            return file;
        });
    }

    static <T> List<T> spotList(java.util.Map<Long, List<T>> bySpot, long spotId) {
        List<T> list = bySpot.get(spotId);
        if (list == null) throw new ApiError(404, "spot:not found");
        return list;
    }

    static CarRec car(Backend b, long id) {
        CarRec car = b.cars.get(id);
        if (car == null) throw new ApiError(404, "car:not found");
        return car;
    }

    /** The car on the caller's trip. */
    static CarRec trip(Backend b, UserRec u, String tripId) {
        for (CarRec car : b.cars.values()) {
            ResRec r = b.driving(car);
            if (tripId.equals(car.car.trip_id) && r != null && r.user == u) return car;
        }
        throw new ApiError(404, "trip:not yours");
    }
}
