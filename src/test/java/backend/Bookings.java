package backend;

/** Test support: a reservation the stand-in holds, as if it had been booked earlier. */
public final class Bookings {
    private Bookings() {
    }

    public static void bookedAgo(Backend backend, long reservationId, long millis) {
        backend.reservations.get(reservationId).createdAt -= millis;
    }

    /** Moves the reservation's times back, as if that much time had passed on the stand-in's clock. */
    public static void timePassed(Backend backend, long reservationId, long millis) {
        synchronized (backend) {
            backend.reservations.get(reservationId).r.start_at -= millis;
            backend.reservations.get(reservationId).r.end_at -= millis;
        }
    }
}
