/*
 * Language picker with four rows: follow system, Japanese, Chinese and English. curLanguage holds
 * the chosen code: "" for follow-system, otherwise "zh", "ja" or "en". It starts from
 * LanguageUtil.getCacheLanguage, and each row click moves the single check mark and updates the
 * code. The confirm button writes the code to show_lan.dat, calls LanguageUtil.updateLanguage,
 * sets GMICApp.NEED_RESTAR, opens the main screen and finishes.
 */
package com.zenvatia.main.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.LanguageUtil;
import com.zenvatia.sdk.view.SingleChoice;

/**
 * @Description :  语言设置界面
 */
public class LanguageActivity extends GMICBaseAct implements View.OnClickListener{
    private SingleChoice viewJA;
    private SingleChoice viewZH;
    private SingleChoice viewEN;
    private SingleChoice viewSys;
    /**
     * The empty string stands for "follow system" and is written to the cache file as-is.
     */
    private String curLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_language);
        //设置该界面的标题
        initTitle(R.string.account_language);
        //顶部右侧的事件监听方法
        setRightText(R.string.txt_ok);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When follow-system is chosen, curLanguage is "", so an empty string is what gets
                // written.
                FileUtil.writeCacheFile(curLanguage, "show_lan.dat");  //将语言信息写缓存文件
                LanguageUtil.updateLanguage();  //切换语言
                GMICApp.NEED_RESTAR = true;
                //重启app
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://main"));
                startActivity(intent);
                finish();
            }
        });

        initView();
    }

    private void initView() {
        //java代码-跟随系统语言
        viewSys = (SingleChoice) findViewById(R.id.view_follow_sys);
        viewSys.setOnClickListener(this);
        viewSys.setOKImg(R.drawable.ic_setting_checked);
        viewSys.setTVKey(R.string.account_language_sys);

        //java代码-日文
        viewJA = (SingleChoice) findViewById(R.id.view_japanese);
        viewJA.setOKImg(R.drawable.ic_setting_checked);
        viewJA.setOnClickListener(this);
        viewJA.setTVKey(R.string.account_language_jp);

        //java代码-中文
        viewZH = (SingleChoice) findViewById(R.id.view_chinese);
        viewZH.setOKImg(R.drawable.ic_setting_checked);
        viewZH.setOnClickListener(this);
        viewZH.setTVKey(R.string.account_language_cn);

        //java代码-英文
        viewEN = (SingleChoice) findViewById(R.id.view_english);
        viewEN.setOKImg(R.drawable.ic_setting_checked);
        viewEN.setOnClickListener(this);
        viewEN.setTVKey(R.string.account_language_en);

        curLanguage = LanguageUtil.getCacheLanguage();   //读取缓存的语言信息

        //判断语言的选择
        if(TextUtils.isEmpty(curLanguage)) {
            viewSys.setIVOKShow(true);
            curLanguage = "";
        } else if(curLanguage.equals("zh")) {
            viewZH.setIVOKShow(true);
        } else if(curLanguage.equals("ja")) {
            viewJA.setIVOKShow(true);
        } else if(curLanguage.equals("en")) {
            // Any other cached code leaves every row unchecked and is kept in curLanguage, so
            // confirming without a tap writes it back unchanged.
            viewEN.setIVOKShow(true);
        }
    }

    @Override
    public void onClick(View v) {
        // All four check marks are cleared first. Only these four rows use this listener, so
        // exactly one row ends up checked.
        viewSys.setIVOKShow(false);
        viewJA.setIVOKShow(false);
        viewZH.setIVOKShow(false);
        viewEN.setIVOKShow(false);
        //控件监听触发方法
        if(v.getId()==R.id.view_follow_sys){
            viewSys.setIVOKShow(true);
            curLanguage = "";
        } else if(v.getId()==R.id.view_english){
            viewEN.setIVOKShow(true);
            curLanguage = "en";
        } else if(v.getId()==R.id.view_chinese){
            viewZH.setIVOKShow(true);
            curLanguage = "zh";
        } else if(v.getId()==R.id.view_japanese){
            viewJA.setIVOKShow(true);
            curLanguage = "ja";
        }

    }
}
