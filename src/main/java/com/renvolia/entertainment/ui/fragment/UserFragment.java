/*
 * Builds the user tab: member name and VIP state, coin and cash balances, a horizontal
 * watch-history strip, a four-column grid of account actions, the first VIP package price and app
 * branding images. initView wires the lists and click handlers, initData starts the one-time loads
 * and registers observers on the view model's live data, and onResume re-requests history, coin,
 * overdue-state and member data each time the tab returns. Cached coin, benefit, withdraw, and app
 * info come from the AppDataHolder singleton. Every method reads mBinding, so they depend on
 * getBinding having already run.
 */
package com.renvolia.entertainment.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.renvolia.entertainment.R;
import com.renvolia.entertainment.adapter.UserFunAdapter;
import com.renvolia.entertainment.adapter.UserHorAdapter;
import com.renvolia.entertainment.databinding.FragmentUserBinding;
import com.renvolia.entertainment.entity.UserFunEntity;
import com.renvolia.entertainment.http.data.entity.BenefitEntity;
import com.renvolia.entertainment.http.data.entity.MemberCoinInfo;
import com.renvolia.entertainment.http.data.entity.PayRecommonEntity;
import com.renvolia.entertainment.http.data.entity.WithdrawMemberInfo;
import com.renvolia.entertainment.ui.activity.DistributionActivity;
import com.renvolia.entertainment.ui.activity.HomeTabActivity;
import com.renvolia.entertainment.ui.activity.MyProfitActivity;
import com.renvolia.entertainment.ui.activity.OurActivity;
import com.renvolia.entertainment.ui.activity.PayOrderActivity;
import com.renvolia.entertainment.ui.activity.UserSettingsActivity;
import com.renvolia.entertainment.ui.activity.WithdrawActivity;
import com.renvolia.entertainment.ui.activity.actionbase.AppFragment;
import com.renvolia.entertainment.ui.fragment.viewmodel.UserFragmentViewModel;
import com.renvolia.entertainment.ui.home.dialog.CoinToCashDialog;
import com.renvolia.entertainment.ui.home.dialog.DialogAppShare;
import com.renvolia.entertainment.ui.login.bean.AppInfoBean;
import com.renvolia.entertainment.ui.login.view.LoginActivity;
import com.renvolia.entertainment.ui.web.activity.WebActivity;
import com.renvolia.entertainment.utils.AppDataHolder;
import com.renvolia.entertainment.utils.ImgUtil;
import com.renvolia.entertainment.utils.UserUtils;
import com.renvolia.entertainment.video.utils.PlayVideoUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Hosted by HomeTabActivity; the generic type ties this fragment to that activity through
 * AppFragment.
 */
public class UserFragment extends AppFragment<HomeTabActivity> {

    /**
     * Assigned only in getBinding. Every view access in this class goes through it.
     */
    protected FragmentUserBinding mBinding;

    /**
     * One view model instance is created with the fragment object, and every request and observer
     * in this class uses it.
     */
    private UserFragmentViewModel viewModel = new UserFragmentViewModel();

    /**
     * Takes no arguments, so the fragment carries no bundle state.
     */
    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    protected ViewBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        // Passing false keeps the inflated view out of the container; the container only supplies
        // layout parameters, and the returned binding is handed back for the caller to attach.
        mBinding = FragmentUserBinding.inflate(inflater, container, false);
        return mBinding;
    }

    /**
     * Kept as a field because the history observer in initData fills it after initView created it.
     */
    private UserHorAdapter userHorAdapter;

    @Override
    protected void initView() {
        // History items scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mBinding.recyclerLi.setLayoutManager(linearLayoutManager);
        // initFunList sets this grid manager again with the same span of four.
        mBinding.recyclerGo.setLayoutManager(new GridLayoutManager(getContext(), 4));
        userHorAdapter = new UserHorAdapter(R.layout.adapter_userhoritem);
        mBinding.recyclerLi.setAdapter(userHorAdapter);

        userHorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Opens the player for the tapped history item. The series value is turned into
                // text and parsed as an int, so a non-numeric series throws NumberFormatException
                // here.
                PlayVideoUtils.skipMooyuVideoPlayerActivity(getContext(),userHorAdapter.getItem(i).getDramaId(), Integer.parseInt(userHorAdapter.getItem(i).getDramaSeries().toString()));
            }
        });

        initFunList();

        mBinding.ivShareQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new share dialog is created on every tap and shown through the child fragment
                // manager without a tag.
                DialogAppShare dialogAppShare = new DialogAppShare();
                dialogAppShare.show(getChildFragmentManager(), null);
            }
        });

        mBinding.linearLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switches tabs when the host really is HomeTabActivity; otherwise the tap
                // does nothing.
                if (requireActivity() instanceof HomeTabActivity) {
                    ((HomeTabActivity) requireActivity()).switchFragmentToHistory();
                }
            }
        });
    }

    // 初始化用户币相关信息
    private void initMemberCoinInfo() {
        // Shows the cached balances at once; when the holder has no coin info yet, the text views
        // keep whatever they showed before. Fresh values from the request started in onResume come
        // through the coin observer in initData.
        MemberCoinInfo memberCoinInfo = AppDataHolder.Companion.getINSTANCE().getMemberCoinInfo();
        if (memberCoinInfo != null) {
            mBinding.tvMyCoin.setText(String.valueOf(memberCoinInfo.getTotalPrice()));
            mBinding.tvMyCash.setText(String.valueOf(memberCoinInfo.getCashBalance()));
        }

        BenefitEntity benefitConfig = AppDataHolder.Companion.getINSTANCE().getBenefitConfig();
        if (benefitConfig != null) {
            // For example, an exchange ratio of 100 and a currency name of 金币 give the text
            // 100金币=1元现金.
            String exchangeDesc = benefitConfig.getExchangeRatio() + benefitConfig.getCurrencyName() + "=1元现金";
            mBinding.tvExchangeDesc.setText(exchangeDesc);
        }

        WithdrawMemberInfo withdrawConfigInfo = AppDataHolder.Companion.getINSTANCE().getWithdrawConfigInfo();
        if (withdrawConfigInfo != null) {
            // An exchange way of 1 hides the exchange button with INVISIBLE, so it still keeps its
            // layout space; any other value shows it, and a missing config leaves the current
            // visibility as it is.
            if (1 == withdrawConfigInfo.getExchangeWay()) {
                mBinding.tvCoinToCash.setVisibility(View.INVISIBLE);
            } else {
                mBinding.tvCoinToCash.setVisibility(View.VISIBLE);
            }
        }

        // Runs on every onResume, so each call replaces the previous listener rather than adding
        // another.
        mBinding.tvCoinToCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read again at tap time so the dialog gets the balance cached now, not the one
                // from when the listener was set.
                MemberCoinInfo memberCoinInfo = AppDataHolder.Companion.getINSTANCE().getMemberCoinInfo();
                if (memberCoinInfo != null) {
                    // 点击去兑换 显示兑换弹窗
                    CoinToCashDialog coinToCashDialog = new CoinToCashDialog(memberCoinInfo.getTotalPrice());
                    // After an exchange completes, the coin request is sent again. Java must
                    // return a value for Function0 of Unit, so null is returned.
                    coinToCashDialog.setCoinToCashResultListener(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // 兑换完成回调 重新请求会员币数量
                            viewModel.getMemberCoinInfo();
                            return null;
                        }
                    });
                    coinToCashDialog.show(getChildFragmentManager(), null);
                }
            }
        });

        // Withdrawal opens unconditionally, whatever the withdraw config says.
        mBinding.llBtnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireContext(), WithdrawActivity.class));
            }
        });
    }

    /**
     * Builds the account grid and maps each tile's type code to an action; a code not handled by
     * the switch leaves the tap with no effect.
     */
    private void initFunList() {
        mBinding.recyclerGo.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        UserFunAdapter userFunAdapter = new UserFunAdapter();
        userFunAdapter.setOnActionListener(new Function1<UserFunEntity, Unit>() {
            @Override
            public Unit invoke(UserFunEntity userFunEntity) {
                // The cases must match the type codes given in getFunList.
                switch (userFunEntity.getType()) {
                    case 1:{
                        // 关于我们
                        startActivity(new Intent(requireContext(), OurActivity.class));
                        break;
                    }
                    case 2:{
                        // 隐私政策
                        goPrivacy();
                        break;
                    }
                    case 3:{
                        // 我的收益
                        goMyProfit();
                        break;
                    }
                    case 4:{
                        // 分销管理
                        goDistribution();
                        break;
                    }
                    case 5:{
                        // 退出登录
                        new QMUIDialog.MessageDialogBuilder(getContext())
                                .setTitle("提示")
                                .setMessage("是否确认退出登录")
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        // The logout steps run in this order: close the dialog,
                                        // stop all video players, move the task to the back, clear
                                        // the stored user id to an empty string, start the login
                                        // screen, and then finish this host.
                                        dialog.dismiss();
                                        GSYVideoManager.releaseAllVideos();
                                        getActivity().moveTaskToBack(false);

                                        UserUtils.INSTANCE.setUserId("");

                                        Intent intent = new Intent(requireContext(), LoginActivity.class);
                                        // NEW_TASK together with CLEAR_TASK clears the activities
                                        // of the existing task before login starts, so back cannot
                                        // return to the logged-in screens.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        requireContext().startActivity(intent);
                                        finish();
                                    }
                                })
                                .show();
                        break;
                    }
                    case 6:{
                        // 设置
                        Intent settingsIntent = new Intent(requireContext(), UserSettingsActivity.class);
                        startActivity(settingsIntent);
                        break;
                    }
                }
                return null;
            }
        });
        mBinding.recyclerGo.setAdapter(userFunAdapter);
        // The list order is the order the tiles appear in the grid.
        userFunAdapter.submitList(getFunList());
    }

    private void goPrivacy() {
        // Without cached app info only a toast is shown. Otherwise the privacy URL is passed to
        // WebActivity as given, under the TITLE and URL extras.
        AppInfoBean appInfo = AppDataHolder.Companion.getINSTANCE().getAppInfo();
        if (appInfo != null) {
            String privacyAgreement = appInfo.getPrivacyAgreement();
            Intent intent = new Intent(requireContext(), WebActivity.class);
            intent.putExtra("TITLE", "隐私协议");
            intent.putExtra("URL", privacyAgreement);
            startActivity(intent);
        } else {
            ToastUtils.showLong("暂无隐私协议信息");
        }
    }

    private void goMyProfit() {
        // This checks the holder singleton itself, not whether any user data is cached inside it.
        if (AppDataHolder.Companion.getINSTANCE() == null) {
            ToastUtils.showLong("当前未获取到用户信息");
            return;
        }

        Intent intent = new Intent(requireContext(), MyProfitActivity.class);
        startActivity(intent);
    }

    // 分销管理
    private void goDistribution() {
        // Same guard as goMyProfit: only a missing holder singleton stops navigation.
        if (AppDataHolder.Companion.getINSTANCE() == null) {
            ToastUtils.showLong("当前未获取到用户信息");
            return;
        }

        Intent intent = new Intent(requireContext(), DistributionActivity.class);
        startActivity(intent);
    }

    /**
     * Each entry carries a label, an asset icon path and the type code that the switch in
     * initFunList acts on. A new list is built on every call.
     */
    private List<UserFunEntity> getFunList() {
        List<UserFunEntity> arrayList = new ArrayList<>();
        arrayList.add(new UserFunEntity("关于我们", "assets/ic_about_me.svg", 1));
        arrayList.add(new UserFunEntity("隐私政策", "assets/ic_privacy.svg", 2));
        arrayList.add(new UserFunEntity("我的收益", "assets/ic_profit.svg", 3));
        arrayList.add(new UserFunEntity("分销管理", "assets/ic_team_white.svg", 4));
        arrayList.add(new UserFunEntity("退出登录", "assets/ic_logout.svg", 5));
        arrayList.add(new UserFunEntity("设置", "assets/ic_settings.svg", 6));
        return arrayList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the tab becomes visible again, so history, coins, overdue state and
        // member data stay current after visits to other screens.
        viewModel.filmViewHistoryList();
        viewModel.getMemberCoinInfo();
        // Called after the coin request is sent, so cached values fill the views until the
        // observer delivers fresh ones.
        initMemberCoinInfo();
        viewModel.memberOverdueState();
        viewModel.filmDramaMember();
    }

    @Override
    protected void initData() {
        // Unlike the onResume requests, app info and VIP packages are requested once per initData
        // call.
        viewModel.appProgram();
        viewModel.vipPackageList();
        viewModel.getOrderLiveData().observeInFragment(this, new Observer<List<PayRecommonEntity>>() {
            @Override
            public void onChanged(List<PayRecommonEntity> payRecommonEntities) {
                // An empty list leaves the price text as it is. Otherwise the first package is
                // flagged with setRed(true) and its price is shown; for example, a package money
                // of 19.9 displays as ¥19.9.
                if (payRecommonEntities.isEmpty())
                    return;
                payRecommonEntities.get(0).setRed(true);

                mBinding.tvMoney.setText("¥" + payRecommonEntities.get(0).getPackageMoney());
            }
        });


        viewModel.getAppLiveData().observeInFragment(this, appBean -> {
            ImgUtil.loadLive(appBean.getAvatarLogo(), mBinding.ivBg);
            Log.d("TTEST", "avatar:" + appBean);
            if (!TextUtils.isEmpty(appBean.getThemeLogo())) {
                String themeLogo = appBean.getThemeLogo();
                if (!StringUtils.isEmpty(themeLogo) && !themeLogo.startsWith("http")) {
                    themeLogo = "https://media.example/" + themeLogo;
                }
                Glide.with(this).load(themeLogo)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(25))).into(mBinding.ivHeader);

            }

            mBinding.tvTitle.setText(appBean.getProgramName());

        });
        // An empty record list hides the whole history section with GONE. Otherwise the adapter's
        // data is replaced with the new records.
        viewModel.getHistoryListLiveData().observeInFragment(this, bingeWatchingEntity -> {
            if (bingeWatchingEntity.getRecords().isEmpty()) {
                mBinding.relLi.setVisibility(View.GONE);
            } else {
                mBinding.relLi.setVisibility(View.VISIBLE);
                userHorAdapter.setNewInstance(bingeWatchingEntity.getRecords());
            }
        });
        viewModel.getDramaMemberLiveData().observeInFragment(this, dramaMemberEntity -> {
            mBinding.tvUser.setText(dramaMemberEntity.getMemberName());
            // getActivate must not be null here, or equals throws. Any value other than 已开通 shows
            // the member id and hides the VIP badge.
            if (dramaMemberEntity.getActivate().equals("已开通")) {
                String expireTime = dramaMemberEntity.getExpireTime();
                String format = String.format("您的VIP会员将于%s到期", expireTime);

                mBinding.tvId.setText(format);
                mBinding.icVip.setVisibility(View.VISIBLE);
            } else {
                mBinding.tvId.setText("ID:" + dramaMemberEntity.getMemberId());
                mBinding.icVip.setVisibility(View.GONE);
            }

            // A non-empty background removes the default background resource and gets the same
            // relative-path prefix as the theme logo. An empty one is passed to Glide unchanged,
            // and the default resource stays.
            String background = dramaMemberEntity.getBackgRound();
            String imgUrl = background;
            if (!TextUtils.isEmpty(background)) {
                mBinding.ivImg.setBackgroundResource(0);
                if (!imgUrl.startsWith("http"))
                    imgUrl = "https://media.example/" + imgUrl;
            }
            // Uses a corner radius of 20, smaller than the header's 25.
            Glide.with(this).load(imgUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(mBinding.ivImg);
        });

        mBinding.linearOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PayOrderActivity.class));
            }
        });
        // Started only once, from initData; the loop in startScaleAnimation keeps it running
        // afterwards.
        startScaleAnimation(mBinding.linearOrder);

        // Refreshes both balance texts whenever the view model publishes coin info, including
        // after an exchange in the dialog.
        viewModel.getCoinLiveData().observeInFragment(this, new Observer<MemberCoinInfo>() {
            @Override
            public void onChanged(MemberCoinInfo memberCoinInfo) {
                mBinding.tvMyCoin.setText(String.valueOf(memberCoinInfo.getTotalPrice()));
                mBinding.tvMyCash.setText(String.valueOf(memberCoinInfo.getCashBalance()));
            }
        });

        // Any value, true or false, hides the container; the Boolean itself is never read.
        viewModel.getAdLiveData().observeInFragment(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mBinding.flContainer.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Pulses the view by scaling it up 20% and back. It is called once from initData and keeps
     * looping through the end listener while the view is attached.
     */
    private void startScaleAnimation(View view) {
        // The property names scaleX and scaleY are resolved to the View's setScaleX and setScaleY
        // methods.
        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f);
        ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f);

        // Each half of the pulse takes 900 ms.
        scaleXUp.setDuration(900);
        scaleYUp.setDuration(900);
        scaleXDown.setDuration(900);
        scaleYDown.setDuration(900);

        // 创建放大动画集合并添加动画
        AnimatorSet scaleUpSet = new AnimatorSet();
        scaleUpSet.playTogether(scaleXUp, scaleYUp);

        // 创建缩小动画集合并添加动画
        AnimatorSet scaleDownSet = new AnimatorSet();
        scaleDownSet.playTogether(scaleXDown, scaleYDown);

        // 创建完整的动画集合并依次添加放大和缩小动画
        AnimatorSet animatorSet = new AnimatorSet();
        // The grow set finishes before the shrink set starts, so the view returns to scale 1.0 at
        // the end of each cycle.
        animatorSet.playSequentially(scaleUpSet, scaleDownSet);

        // 设置动画监听器以实现无限循环动画
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting the set from its own end callback makes the pulse loop until the view
                // is detached; one full cycle is 900 ms up plus 900 ms down, so 1.8 s.
                if (view.isAttachedToWindow()) {
                    animatorSet.start();
                }
            }
        });

        // 启动无限循环动画
        animatorSet.start();
    }

}
