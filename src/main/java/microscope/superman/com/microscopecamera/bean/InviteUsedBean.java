/*
 * Holds one invite_used count, which starts at 0 when the no-argument constructor is used.
 */
package microscope.superman.com.microscopecamera.bean;

public class InviteUsedBean {
    private int invite_used=0;
    public InviteUsedBean(){

    }
    public InviteUsedBean(int invite_used){
        this.invite_used=invite_used;
    }

    public int getInvite_used() {
        return invite_used;
    }

    public void setInvite_used(int invite_used) {
        this.invite_used = invite_used;
    }
}
