/*
 * Shows the "name" extra sent by the launching activity, and when the text is tapped, returns a
 * "result" extra with RESULT_OK and closes.
 */
package com.talravio.downloadinstaller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class SecondActivity :AppCompatActivity()
{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.second_layout)

        // This is null if the caller sent no "name" extra, and the concatenation below then
        // displays the text "null".
        val data:String? = intent.getStringExtra("name")

        findViewById<TextView>(R.id.textView).text = "接收到的数据为："+data

        findViewById<TextView>(R.id.textView).setOnClickListener {
            val intent:Intent = Intent()
            intent.putExtra("result", "Hello，示例用户，我是回传的数据！")
            // The result must be set before finish() so that the caller receives it.
            setResult(Activity.RESULT_OK, intent)
            finish()

        }

    }
}
