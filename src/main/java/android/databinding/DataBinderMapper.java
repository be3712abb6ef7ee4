/*
 * Maps a layout id to its binding: getDataBinder binds the given view with the given component
 * through the matching binding class's bind method. Three layouts are handled.
 */
package android.databinding;

import android.view.View;

import com.iflytek.kuyin.bizuser.databinding.BizUserVipRightsItemBinding;
import com.iflytek.kuyin.bizuser.databinding.BizUserVipcenterBinding;
import com.iflytek.kuyin.bizuser.databinding.BizUserVipcenterCardViewBinding;
import com.iflytek.voiceshow.R;

/**
 * The app's layouts with data binding and their binding classes (what the data-binding compiler
 * writes into the app).
 */
public class DataBinderMapper {

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.biz_user_vipcenter) {
            return BizUserVipcenterBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.biz_user_vipcenter_card_view) {
            return BizUserVipcenterCardViewBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.biz_user_vip_rights_item) {
            return BizUserVipRightsItemBinding.bind(view, bindingComponent);
        }
        // Null tells the caller that no binding is known for this layout id.
        return null;
    }
}
