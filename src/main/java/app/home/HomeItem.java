package app.home;

import java.util.List;

import kr.co.priratra.neivee.models.Banner;
import kr.co.priratra.neivee.models.Car;

/**
 * One home list row holding a car, a banner list, or both.
 */
public class HomeItem {
    public Car car;
    public List<Banner> banners;
}
