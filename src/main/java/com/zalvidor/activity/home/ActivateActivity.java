/*
 * Collects the data for account activation and sends it in the background. onCreate builds the
 * spinner adapter, wires the views and their listeners, then registers the tab buttons. A click on
 * the activate button runs check over the form fields. Only when check returns true does initTask
 * start MyActivateTask, which calls zalvidor.doActivate off the UI thread and shows one of three
 * toasts when it is done.
 */
package com.zalvidor.activity.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.utils.ui.EXInputView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*用户激活界面*/
public class ActivateActivity extends BaseActivity {
  TitleBar titlebar;
  Button activate_btn;
  EXInputView activate_receiver, activate_credentialnum, activate_username, activate_Email, activate_pwd, activate_againpwd;
  Spinner spinner;
  CheckBox checkbox;
  ArrayAdapter<String> adapter;
  TextView textview;
  String[] credentialstype = new String[4];

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activate);
    // initSpinner has to run before initViews, because initViews hands the adapter built there to
    // the spinner; in the other order the spinner would get the still-null adapter.
    initSpinner();
    initViews();
    registerTabBtnClickListener();
  }

  /*初始化spinner控件*/
  private void initSpinner() {
    credentialstype[0] = "身份证";
    credentialstype[1] = "军人证";
    credentialstype[2] = "护照";
    credentialstype[3] = "其它";

    // The adapter wraps the four-entry array, so spinner position n shows credentialstype[n]: 0 is
    // the first entry and 3 the last.
    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, credentialstype);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  }

  private void initViews() {
    titlebar = getTitleBar();
    titlebar.showCommonTextTitleBar("激活");

    activate_receiver = (EXInputView) findViewById(R.id.activate_receiver);
    activate_receiver.ModifyStyle();
    // show's second argument is true only for the credential number and the two password fields.
    activate_receiver.show(getString(R.string.name), false);

    activate_credentialnum = (EXInputView) findViewById(R.id.activate_credentialnum);
    activate_credentialnum.ModifyStyle();
    activate_credentialnum.show(getString(R.string.credentialsnum), true);

    spinner = (Spinner) findViewById(R.id.activate_credentialstype);
    spinner.setAdapter(adapter);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String type = spinner.getSelectedItem().toString();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    activate_username = (EXInputView) findViewById(R.id.activate_username);
    activate_username.ModifyStyle();
    activate_username.show(getString(R.string.registerusername), false);

    activate_Email = (EXInputView) findViewById(R.id.activate_Email);
    activate_Email.ModifyStyle();
    activate_Email.show(getString(R.string.registerEmail), false);

    activate_pwd = (EXInputView) findViewById(R.id.activate_pwd);
    activate_pwd.ModifyStyle();
    activate_pwd.show(getString(R.string.registerpwd), true);

    activate_againpwd = (EXInputView) findViewById(R.id.activate_againpwd);
    activate_againpwd.ModifyStyle();
    activate_againpwd.show(getString(R.string.Againwed), true);

    checkbox = (CheckBox) findViewById(R.id.activate_checkbox);
    checkbox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        checkbox.isChecked();
      }
    });

    activate_btn = (Button) findViewById(R.id.activate_btn);
    activate_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The text fields are read twice, once for check and once for initTask, so initTask gets
        // whatever the fields hold at that moment.
        boolean flag = check(activate_receiver.getText(), activate_credentialnum.getText(),
            activate_username.getText(), activate_Email.getText(), checkbox);
        if (flag) {
          initTask(activate_receiver.getText(), activate_credentialnum.getText(), activate_username.getText(),
              activate_Email.getText(), activate_pwd.getText());
        }
      }
    });

    textview = (TextView) findViewById(R.id.clause_txt);
    textview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

  }

  /*启动后台激活任务*/
  private void initTask(String name, String credentialsnum, String username, String Email, String pwd) {
    MyActivateTask task = new MyActivateTask();
    // The order must match doActivate's parameters: name, credential number, user name, e-mail,
    // password.
    String[] params = {name, credentialsnum, username, Email, pwd};
    task.execute(params);
  }

  /*对输入的数据进行检查*/
  private boolean check(String name, String credentialsnum,
      String username, String Email, CheckBox checkbox) {
    // Returns true only when the e-mail matches, the password is non-empty and equal to its
    // confirmation, and the checkbox is ticked. Each failing step shows one toast. The password is
    // read straight from the views rather than from the parameters.
    boolean flag = false;
    // The e-mail and the password are checked here: the credential-number check always passes,
    // and the name and user name fields are never checked at all.
    flag = checkEmail(Email) && checkcredentialnum(name, credentialsnum);
    if (flag) {
      // The password and the agreement checkbox are looked at last, so their toasts only appear
      // once the e-mail is valid. A bad e-mail fails silently, with no message.
      if (TextUtils.isEmpty(activate_pwd.getText())) {
        UIUtils.showToast(this, "请输入密码！");
        flag = false;
      } else if (!activate_pwd.getText().equals(activate_againpwd.getText())) {
        UIUtils.showToast(this, "重复输入密码错误！");
        flag = false;
      } else if (!checkbox.isChecked()) {
        UIUtils.showToast(this, "请您先阅读示例购《用户服务协议》条款");
        flag = false;
      } else {
        flag = true;
      }
    }
    return flag;
  }

  /*检查电子邮件*/
  public boolean checkEmail(String Email) {
    boolean flag = false;
    String check =
        "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    Pattern regex = Pattern.compile(check);
    Matcher matcher = regex.matcher(Email);
    flag = matcher.matches();
    return flag;
  }

  /*检查证件号码，目前总是通过*/
  private boolean checkcredentialnum(String name, String credentialsnum) {
    return true;
  }

  /*内部类，用于后台激活*/
  class MyActivateTask extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... params) {
      // params[0] to params[4] follow the order of initTask's array; an execute call with fewer
      // than five strings would throw here.
      Boolean flag = zalvidor.doActivate(params[0], params[1], params[2], params[3], params[4]);
      return flag;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // The null test must come first: !result on a null Boolean would throw when it is unboxed.
      // Null and false are reported as two different failures.
      if (result == null) {
        UIUtils.showToast(ActivateActivity.this, "数据发送失败");
      } else if (!result) {
        UIUtils.showToast(ActivateActivity.this, "激活失败");
      } else {
        UIUtils.showToast(ActivateActivity.this, "激活成功");
      }
    }
  }
}
