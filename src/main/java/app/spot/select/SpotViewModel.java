package app.spot.select;

import app.model.ObservableViewModel;

import kr.co.priratra.neivee.models.Spot;

/**
 * 스팟을 옵저버블로 전달하는 뷰모델.<br>
 */
public class SpotViewModel extends ObservableViewModel<Spot> {

}
