<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>司机注册</title>
</head>
<body>
<h3>司机注册</h3>
<p>成为平台司机需要：</p>
<ol>
<li>本人有效身份证；</li>
<li>驾驶证（驾龄满三年）；</li>
<li>车辆行驶证，车牌号如 新A12345。</li>
</ol>
<p>请携带以上证件到公司服务点办理注册，审核通过后即可用手机号和密码登录司机端。</p>
</body>
</html>
