/*
 * Records a rental's status as one long per event, where a value above 0 means the event happened;
 * each is method turns one or a few fields into a boolean.
 */
package app.status;

public class RentalStatus extends BaseRecord {

    public long agreement_requested;  //약관 전송 요청
    public long return_accepted; //차 회수
    public long return_requested; //반납 요청
    public long returned_normal; //정상반납
    public long returned_noshow; //미반납 차 회수
    public long returned_damaged; //파손 차 회수
    public long returned_delayed; //불량/연체반납
    public long checked_ok;
    public long start; //출고
    public long on_hold; //출고대기
    public long delayed; //반납지연
    public long checking_delay;
    public long canceled;//예약취소
    public long standby_auto; //자동대기
    public long standby;  //수동대기
    public long key_issued; //키출고


    public boolean isAgreementRequested(){
        // Zero and negative values both read as not set.
        return agreement_requested > 0;
    }

    public boolean isChecked(){
        return checked_ok > 0;
    }

    public boolean isKeyIssued(){
        return key_issued > 0;
    }

    public boolean isStandbying(){
        // Either the manual or the automatic standby field counts as standby.
        return standby > 0 || standby_auto > 0;
    }

    public boolean isCanceled() {return canceled > 0; }

    public boolean isHolding(){
        return on_hold > 0;
    }

    public boolean isCheckingDelayed(){
        return checking_delay > 0;
    }

    public boolean isStart(){
        return start > 0;
    }

    public boolean isReturnDelayed(){
        return delayed > 0;
    }

    public boolean isReturned(){
        // Any of the four return outcomes counts as returned, e.g. returned_damaged 1 with the
        // others 0 gives true.
        return returned_normal > 0 ||
                returned_noshow > 0||
                returned_damaged > 0||
                returned_delayed > 0;
    }

    public boolean isReturnRequested(){
        return return_requested > 0;
    }

    public boolean isReturnAccepted(){
        return return_accepted > 0;
    }
}
