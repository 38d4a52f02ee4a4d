/*
 * Payment-list presenter for unpaid bills. It polls for a spot card binding while it is bound, and
 * its change button opens the payment-card change screen with the spot id and unpaid flag held in
 * its public fields.
 */
package app.reservation.ui;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.async.FragmentPoller;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.reservation.ChangePaymentCardActivity2;
import kr.co.priratra.neivee.control.reservation.PaymentListPresenter;
import kr.co.priratra.neivee.models.SpotBindCard;

public class UnpaidPaymentPresenter extends PaymentListPresenter {

    public boolean fromUnpaid;
    public long spotId;

    /**
     * Field initialisers run after the superclass constructor and before this constructor's body,
     * so dialogFragment is already set here; the body starts the poller and unbind stops it.
     */
    public FragmentPoller<SpotBindCard> cardBinding = new SpotBindCardPoller(this, dialogFragment);

    @Override
    public void unbind() {
        super.unbind();
        if (cardBinding != null)
            cardBinding.stop();
    }

    public UnpaidPaymentPresenter(@NonNull DialogFragment fragment, @NonNull View view) {
        super(fragment, view);

        cardBinding.start();

        btn_change_payment.setOnClickListener(v -> {
            Intent intent = new Intent(App.appContext, ChangePaymentCardActivity2.class);
            // spotId and fromUnpaid are read at click time, so they can be set after construction.
            intent.putExtra("spot_id", spotId);
            intent.putExtra("from_unpaid", fromUnpaid);
            dialogFragment.startActivity(intent);
            if (dialogFragment.getActivity() != null)
                dialogFragment.getActivity().overridePendingTransition(R.anim.slide_in_top_half, R.anim.hold);
        });
    }
}
