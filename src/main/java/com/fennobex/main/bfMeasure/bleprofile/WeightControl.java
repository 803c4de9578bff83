/*
 * Drives a scale over GATT through the inherited bleService. getGattService finds two services,
 * picks one characteristic from each and enables its notifications. sendOrder writes a 15-byte
 * profile frame on swap_Characteristic. getFirstMeasureData takes the two incoming measurement
 * frames in turn, answers each with a command and builds a BodyFatData from both. The frames are
 * kept in fields between calls, so the first must arrive before the second for a result.
 */
package com.fennobex.main.bfMeasure.bleprofile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.model.main.bfMeasure.BodyFatData;
import com.fennobex.model.main.bfMeasure.common.CommonAttr;
import com.fennobex.model.main.sportsManagement.sportsDiary.UserData;

import java.math.BigInteger;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class WeightControl extends AbsDeviceControl {

    private BluetoothGattService infoDataService;
    private BluetoothGattService swapDataService;
    public BluetoothGattCharacteristic info_Characteristic;
    public BluetoothGattCharacteristic swap_Characteristic;
    public WeightControl(BLEService mService) {
        super(mService);
    }
    //读取Characteristic，并监听其通知
    @SuppressLint("NewApi")
    private void connectPort(BluetoothGattCharacteristic mStatCharacter) {
        // A readable characteristic is read between switching notifications off and on again.
        if (mStatCharacter != null) {
            // Null input does nothing; exceptions from bleService are not caught here, so they
            // reach getSwapChar's catch or getInfoChar's caller.
            final int charaProp = mStatCharacter.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                if (mStatCharacter != null) {
                    // 先关闭通知
                    bleService.setCharacteristicNotification(mStatCharacter, false);
                }
                bleService.readCharacteristic(mStatCharacter);
            }
            // 设置监听

            bleService.setCharacteristicNotification(mStatCharacter, true);
        }
    }

    /**
     * Checks every characteristic against the lower-case UUID string; each match gets connectPort,
     * and the last match is returned, or null if none. If connectPort throws, that match is
     * returned at once and later ones are skipped; a failure while iterating, such as a null
     * service, returns whatever was found so far.
     */
    private BluetoothGattCharacteristic getSwapChar(BluetoothGattService mBluetoothGattService,String uuidStr){
        BluetoothGattCharacteristic out = null;
        BluetoothGattCharacteristic mGattCharacteristics = null;
        try{
            List<BluetoothGattCharacteristic> characteristics = mBluetoothGattService.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                String uuid = characteristic.getUuid().toString();
                if (uuid.equals(uuidStr)){
                    mGattCharacteristics = characteristic;
                    try {
                        connectPort(mGattCharacteristics);
                    } catch (Exception e) {
                        // 监听失败时仍返回找到的Characteristic
                        return mGattCharacteristics;
                    }
                    out = mGattCharacteristics;
                }
            }
        }catch (Exception e){
            // 遍历失败时返回目前找到的Characteristic
        }
        return out;
    }
    /**
     * Same search as getSwapChar but with no catch, so an exception reaches getGattService's
     * caller.
     */
    private BluetoothGattCharacteristic getInfoChar(BluetoothGattService mBluetoothGattService,String uuidStr) {
        BluetoothGattCharacteristic out = null;
        BluetoothGattCharacteristic mGattCharacteristics = null;
        List<BluetoothGattCharacteristic> characteristics = mBluetoothGattService.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            String uuid = characteristic.getUuid().toString();
            if (uuid.equals(uuidStr)) {
                mGattCharacteristics = characteristic;
                connectPort(mGattCharacteristics);
                out = mGattCharacteristics;
            }
        }
        return out;
    }
    private float BodyAge ;
    private float weight ;
    private float fatData ;
    private float waterData;
    private float muscleData ;
    private float fatInBody ;
    private float Metabolisim ;
    private float fatUnderSkin;
    private float boneData;
    float a = 0;
    float b = 0;

    /**
     * The first frame is read at indices 11 to 16 and the second at 7 to 15, so they must be at
     * least 17 and 16 bytes long.
     */
    private byte[] currentUserWeightData1 ;
    private byte[] currentUserWeightData2 ;

    /** 将字节按有符号大端整数转换为float */
    private float getdata(byte... bytes) {
        // BigInteger reads the bytes as a signed big-endian number, so 0x02,0xBC gives 700 and a
        // lone 0x9C gives -100; callers dividing by 10 turn 700 into 70.0.
        return Float.parseFloat(new BigInteger(bytes).intValue()+"");
    }
    private BodyFatData saveDataInLocation(byte[] chardata1,byte[] chardata2){
        // The values come from the currentUserWeightData fields, which getFirstMeasureData always
        // passes. With no first frame the result is null; with no second frame only weight, fat
        // rate and water are set.
        if(chardata1==null) return null;
        BodyFatData data=new BodyFatData();
        weight= (getdata(currentUserWeightData1[11],currentUserWeightData1[12])/10);
        fatData = (getdata(currentUserWeightData1[13],currentUserWeightData1[14])/10);
        waterData = (getdata(currentUserWeightData1[15],currentUserWeightData1[16])/10);
        data.setWeight(weight);
        data.setBfr(fatData);
        data.setVwc(waterData);
        if(chardata2==null) return data;
        muscleData = (getdata(currentUserWeightData2[7],currentUserWeightData2[8])/10);
        fatInBody = getdata(currentUserWeightData2[14]);
        Metabolisim = getdata(currentUserWeightData2[10],currentUserWeightData2[11]);
        fatUnderSkin=getdata(currentUserWeightData2[12],currentUserWeightData2[13])/10;
        boneData = getdata(currentUserWeightData2[9])/10;
        BodyAge = getdata(currentUserWeightData2[15]);
        data.setRom(muscleData);
        data.setBmr(Metabolisim);
        data.setBm(boneData);

        return data;

    }
    /**
     * Needs a frame of at least six bytes and a swap_Characteristic set by getGattService. The
     * first header stores the frame, requests the next one and returns null; the second stores its
     * frame, writes a follow-up command and returns the combined data. Any other frame returns
     * null, and a second frame with no first yields null from saveDataInLocation.
     */
    public BodyFatData getFirstMeasureData(byte[] characterData) {
        //1:收到第一组测量数据，请求第二组
        if(characterData[0] == 0x08 && characterData[1]==0x11 && characterData[2]==0x02 && characterData[3] == (byte)0xB1
                && characterData[4]==(byte)0x02&&characterData[5]==(byte)0x01){
            swap_Characteristic.setValue(CommonAttr.WeightScale.getUserInfoFromScale1);
            bleService.writeCharacteristic(swap_Characteristic);
            currentUserWeightData1=characterData;
        }else if(characterData[0]==0x08&&characterData[1]==0x12&&characterData[2]==0x02&&characterData[3]==(byte)0xB1
                &&characterData[4]==(byte)0x02&&characterData[5]==(byte)0x02){
            Log.d("weightfragment","成功获取了第二次的用户测量数据"+swap_Characteristic.getValue());
            swap_Characteristic.setValue(CommonAttr.WeightScale.getUserInfoFromScale2);
            bleService.writeCharacteristic(swap_Characteristic);
            currentUserWeightData2=characterData;
            return saveDataInLocation(currentUserWeightData1,currentUserWeightData2);
        }
        return null;
    }

    //获取服务
    public void getGattService() {
        infoDataService = bleService.getGattService("0000180a-0000-1000-8000-00805f9b34fb");
        swapDataService = bleService.getGattService("0000ffe0-0000-1000-8000-00805f9b34fb");
        // If either service is missing, neither characteristic field is assigned, so they keep
        // earlier values, null before the first successful lookup.
        if (infoDataService!=null && swapDataService!=null){
            info_Characteristic = getInfoChar(infoDataService,"00002a23-0000-1000-8000-00805f9b34fb");
            swap_Characteristic = getSwapChar(swapDataService,"0000ffe1-0000-1000-8000-00805f9b34fb");
        }
    }

    //向称发送用户身高、年龄、性别指令
    public void sendOrder(Context context,byte[] data) {
        try{
            int Age;
            int Sex;
            CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(context);
            // A height of 170 gives 1700 - 1000 = 700, then 700 / 5 = 140; the byte cast keeps the
            // low eight bits, 0x8C, which Java prints as -116.
            float height =  (((float)UserData.userheight)*10.0f - 1000);
            height /=5;
            Age = commonDataSharedPrefes.getUserAge();
            Sex = commonDataSharedPrefes.getUserGender()==1?0x01:0x00;
            byte a = (byte)height;
            // Takes data[0..2] and data[5..7], so data needs at least eight bytes.
            byte[] Order = new byte[] {0x09,0x0f,0x02,(byte)0xa5,data[0], data[1], data[2], data[5], data[6], data[7], 0x09,
                    a, (byte)Age,(byte)Sex,1};
            System.out.println("sendOrder--------------");
            for (int i=0;i<Order.length;i++) {
                System.out.printf(" %02x ",Order[i]);
            }
            System.out.printf("\n");
            swap_Characteristic.setValue(Order);
            bleService.writeCharacteristic(swap_Characteristic);
        }catch(Exception e){
            e.printStackTrace();

        }

    }

}
