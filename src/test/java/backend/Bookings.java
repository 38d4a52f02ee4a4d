package backend;

/** Test support: a reservation the stand-in holds, as if it had been booked earlier. */
public final class Bookings {
    private Bookings() {
    }

    public static void bookedAgo(Backend backend, long reservationId, long millis) {
        backend.reservations.get(reservationId).createdAt -= millis;
    }
}
