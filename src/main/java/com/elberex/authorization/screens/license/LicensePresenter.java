/*
 * Drives the license screen: showLicense and acceptLicense each show progress and subscribe an
 * observer to a Single from the interactor. That observer hides progress, shows failures as toast
 * text from the ErrorHandler, and routes onward. Every Disposable is handed to addDisposable.
 * Backing out clears tokens and returns to login.
 */
package com.elberex.authorization.screens.license;

import com.elberex.authorization.AuthRouter;
import com.elberex.authorization.ErrorHandler;
import com.elberex.authorization.beans.requests.LicenseRequestBean;
import com.elberex.authorization.services.UserVerificationStorage;
import com.elberex.core.app.BaseApp;
import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.view.LogoController;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class LicensePresenter extends Presenter<AuthRouter, LicenseAndroidView, LicenseInteractor, ScreenArguments> {

    private final ErrorHandler errorHandler;
    private final boolean isTablet;
    private final LogoController logoController;
    /**
     * Taken from the application assembly at construction, not injected; only its screen count is
     * read.
     */
    private final UserVerificationStorage verificationStorage;

    @Inject
    public LicensePresenter(ErrorHandler errorHandler, @IsTablet boolean isTablet, LogoController logoController) {
        this.errorHandler = errorHandler;
        this.isTablet = isTablet;
        this.logoController = logoController;
        verificationStorage = BaseApp.getApplication().getAssembly().getInstance(UserVerificationStorage.class);
    }

    @Override
    public void showed() {
        // Tablets show the company logo here; other devices hide it.
        if(isTablet) logoController.showCompanyLogo();
        else logoController.hideLogo();
    }

    public void showLicense(){
        getView().fadeInProgress();
        getInteractor().licenseRequest().subscribe(licenseObserver());
    }

    public void acceptLicense(){
        getView().fadeInProgress();
        getInteractor().acceptLicenseRequest().subscribe(acceptLicenseObserver());
    }

    public void clearTokens(){
        getInteractor().clearTokens();
    }

    /**
     * Error beans show the response's own code, thrown failures show 50001, and success routes by
     * the stored verification screen count.
     */
    private SingleObserver<BaseElberexBean<Integer, Object>> acceptLicenseObserver() {
        return new SingleObserver<BaseElberexBean<Integer, Object>>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(BaseElberexBean<Integer, Object> result) {
                if(result.isError()){
                    // A code from the response that no case maps still yields text, through the
                    // internal server error fallback in ErrorHandlerImpl.
                    showError(result.error.code);
                    getView().fadeOutProgress();
                    return;
                }
                getRouter().goToSplashOrVerification(verificationStorage.getScreens().size());
                getView().fadeOutProgress();
            }

            @Override
            public void onError(Throwable e) {
                showError(50001);
                getView().fadeOutProgress();
            }
        };
    }

    /**
     * Resolves the code through the handler and shows the result as a toast; both observers report
     * every failure through here.
     */
    private void showError(int error) {
        String errorStr = errorHandler.getStringForErrorWithContext(error);
        getView().showToast(errorStr);
    }

    private SingleObserver<LicenseRequestBean> licenseObserver() {
        return new SingleObserver<LicenseRequestBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(LicenseRequestBean result) {
                // Short-circuiting means success is read only when isError is false; a
                // whitespace-only license such as "  " trims to length 0 and is treated as
                // missing.
                if(result.isError() || result.success.getLicense() == null || result.success.getLicense().trim().length() == 0){
                    showError(40025);
                    getView().fadeOutProgress();
                    getRouter().goBackAndStartLogin(null);
                    return;
                }

                getView().showLicense(result.success.getLicense());
                getView().fadeOutProgress();
            }

            @Override
            public void onError(Throwable e) {
                // Here the router call comes before the toast, the reverse of the order used in
                // onSuccess.
                getRouter().goBackAndStartLogin(null);
                showError(50001);
                getView().fadeOutProgress();
            }
        };
    }

    public void onBackPressed(){
        // Tokens are cleared before navigating, so the login flow starts without them.
        clearTokens();
        getRouter().goBackAndStartLogin(null);
    }

    @Override
    public void hided() {

    }
}
