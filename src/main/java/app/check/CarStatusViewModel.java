/*
 * An ObservableViewModel typed to CarStatus, with no members of its own.
 */
package app.check;

import app.model.ObservableViewModel;

import kr.co.priratra.neivee.models.CarStatus;

public class CarStatusViewModel extends ObservableViewModel<CarStatus> {
}
