#!/usr/bin/env python3
"""Links the app's resources with every AAR's by Debian's aapt: R.java for the app and each library
package, and target/resources.ap_ for Robolectric. Argument: the class path (mvn dependency:build-classpath)."""
import os, re, subprocess, sys, zipfile, shutil
cp = sys.argv[1].split(os.pathsep)
out = 'target/aar'; shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
args, pkgs = [], []
for jar in cp:
    aar = jar[:-4] + '.aar'
    if not os.path.exists(aar): continue
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        pkg = re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode()
        res = [n for n in names if n.startswith('res/') and not n.endswith('/') and not re.search(r'-v3\d', n)]
        if not res: continue
        d = os.path.join(out, os.path.basename(aar)[:-4])
        for n in res:
            z.extract(n, d)
            if n.endswith('.xml') and '/values' in n:
                f = os.path.join(d, n); t = open(f, encoding='utf-8').read()
                t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
                t = re.sub(r'<attr name="android:(?:lStar)"\s*/>', '', t)
                open(f, 'w', encoding='utf-8').write(t)
    args += ['-S', os.path.join(d, 'res')]; pkgs.append(pkg)
os.makedirs('target/generated-sources/r', exist_ok=True)
cmd = ['aapt','package','-f','-m','--auto-add-overlay','--non-constant-id','-J','target/generated-sources/r','-M','src/main/AndroidManifest.xml','-S','src/main/res'] + args + ['--extra-packages', ':'.join(sorted(set(pkgs))), '-I','/usr/share/android-framework-res/framework-res.apk','-F','target/resources.ap_']
r = subprocess.run(cmd, capture_output=True, text=True)
print(r.returncode, r.stderr[-3000:])
print(len(pkgs), 'packages')
# Robolectric finds the manifest and the resource apk through this file on the test class path.
cfg = 'target/test-config/com/android/tools'
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\n'
            f'android_resource_apk={os.path.abspath("target/resources.ap_")}\n'
            'android_custom_package=com.sytetro.lite\n')
sys.exit(r.returncode)
