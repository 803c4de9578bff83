// Unpacks the AAR dependencies (classes onto the class path, res for aapt), then runs Debian's aapt to make R and
// the resource package that Robolectric loads, and writes Robolectric's test_config.properties.
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def base = project.basedir
def unzip = { File zip, File dest, Closure accept ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            if (e.directory || !accept(e.name)) return
            def f = new File(dest, e.name)
            f.parentFile.mkdirs()
            f.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}
def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.sort { it.groupId + ':' + it.artifactId }.each { a ->
    def dir = new File(target, "aar/${a.groupId}_${a.artifactId}")
    def stamp = new File(dir, '.stamp')
    def classesDir = new File(target, a.scope == 'test' ? 'test-classes' : 'classes')
    if (!stamp.exists() || stamp.text != a.file.path + a.file.lastModified() || !new File(classesDir, '.aar-' + a.artifactId).exists()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir) { true }
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
        jars.findAll { it.exists() }.each { j -> unzip(j, classesDir) { n -> !n.startsWith('META-INF/') || n.startsWith('META-INF/services/') } }
        classesDir.mkdirs(); new File(classesDir, '.aar-' + a.artifactId).text = ''
        // aapt v1 rejects three constructs of these AARs' res: rewrite the unpacked copy
        if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def t = f.getText('UTF-8'), u = t
            if (f.parentFile.name.startsWith('values')) {
                u = u.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                u = u.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
                u = u.replaceAll(/<attr format="[^"]*"\s+(name="android:)/, '<attr $1')
            } else {
                u = u.replace('"@id/', '"@+id/')
            }
            if (u != t) f.write(u, 'UTF-8')
        }
        stamp.text = a.file.path + a.file.lastModified()
    }
    if (a.scope == 'test') return
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def m = new File(dir, 'AndroidManifest.xml')
    if (m.exists()) {
        def pkg = (m.text =~ /package="([^"]+)"/)
        if (pkg.find()) packages << pkg.group(1)
    }
}
def rDir = new File(target, 'generated-sources/r'); rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', project.properties['aapt.framework'], '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
cmd += ['--extra-packages', packages.unique().join(':'), '-J', rDir.path, '-F', apk.path]
def proc = cmd.execute()
def out = new StringBuffer()
proc.consumeProcessOutput(out, out)
if (proc.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + out)
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\nandroid_custom_package=com.fennobex\n"
